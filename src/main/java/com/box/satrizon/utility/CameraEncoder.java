/*
 * Opens a camera, shows its preview on a caller's Surface and feeds the same frames to an H.264
 * MediaCodec encoder through the encoder's input surface. startWithFrameRate opens the camera,
 * builds the EGL and texture objects, routes preview frames into cameraTexture and configures the
 * encoder; PreviewFrameListener then draws each frame to both surfaces and starts encodeRunnable
 * on encodeThread. state guards the lifecycle under this object's lock: 0 idle, 1 while starting
 * or tearing down, 2 running. stop() releases everything and returns state to 0.
 */
package com.box.satrizon.utility;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

public class CameraEncoder {
    com.a.a.a.c eglCore;
    com.a.a.a.i inputWindow;
    com.a.a.a.i encoderWindow;
    com.a.a.a.e textureDrawer;
    SurfaceTexture cameraTexture;
    MediaCodec encoder;
    FrameListener callback;
    private Surface encoderSurface;
    private Camera camera;
    private Context context;
    Camera.Size previewSize = null;
    int width;
    int height;
    int textureId;
    /**
     * PreviewFrameListener reads it under the same lock and draws frames only at 2 or higher.
     */
    volatile int state;
    /**
     * Filled by getTransformMatrix for each frame and passed to both texture draw calls.
     */
    final float[] transformMatrix = new float[16];
    /**
     * Replaced by PreviewFrameListener on every frame, so stop() waits only on the thread stored
     * last.
     */
    Thread encodeThread;
    byte[] scratchBuffer = null;
    volatile int frameCount;
    volatile int encodedCount;
    SurfaceTexture.OnFrameAvailableListener frameListener = new PreviewFrameListener(this);
    Runnable encodeRunnable = new OutputDrainer(this);
    /**
     * 0 makes setupEncoder use 30 frames per second.
     */
    int frameRate;

    public CameraEncoder(Context context) {
        this.context = context;
        this.state = 0;
    }

    /**
     * Returns true at once if a camera is already open. Otherwise it opens one, chooses picture
     * and preview sizes and applies them; it returns false only when no camera could be opened.
     */
    private boolean openCamera() {
        Camera.Size size = null;
        if (this.camera == null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();
            boolean frontFailed = false;

            // Prefer the front-facing camera
            for (int index = 0; index < numberOfCameras; ++index) {
                Camera.getCameraInfo(index, info);
                if (info.facing == 1) {
                    try {
                        this.camera = Camera.open(index);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        frontFailed = true;
                    }
                    // Stops at the first front camera whether or not it opened.
                    break;
                }
            }

            // A failed front camera falls back to camera index 0; if there was no front camera at
            // all, camera is still null and Camera.open() below is tried instead.
            if (frontFailed) {
                try {
                    this.camera = Camera.open(0);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    this.camera = null;
                }
            }

            if (this.camera == null) {
                try {
                    this.camera = Camera.open();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    this.camera = null;
                }
            }

            if (this.camera != null) {
                Camera.Parameters parameters = this.camera.getParameters();
                List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
                // Tracks the narrowest size as a last resort while looking for an exact 320-pixel
                // width; with several matches the last one wins.
                int smallestWidth = 99999;
                int smallestPictureIndex = 0;

                for (int index = 0; index < pictureSizes.size(); ++index) {
                    if (pictureSizes.get(index).width < smallestWidth) {
                        smallestWidth = pictureSizes.get(index).width;
                        smallestPictureIndex = index;
                    }

                    if (pictureSizes.get(index).width == 320) {
                        size = pictureSizes.get(index);
                    }
                }

                // The next choice is the last size whose width lies between 200 and 481. Example:
                // widths 640, 352 and 176 have no 320, so 352 is chosen; widths 640 and 1280 fall
                // back to the narrowest, 640.
                if (size == null) {
                    for (int index = 0; index < pictureSizes.size(); ++index) {
                        if (pictureSizes.get(index).width <= 481 && pictureSizes.get(index).width >= 200) {
                            size = pictureSizes.get(index);
                        }
                    }
                }

                if (size == null) {
                    size = pictureSizes.get(smallestPictureIndex);
                }

                parameters.setPictureSize(size.width, size.height);
                List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
                this.previewSize = null;
                int smallestPreviewIndex = 0;

                // The preview size follows the same three-step choice; size is overwritten so
                // setPreviewSize uses the chosen preview size, and previewSize later sets the
                // encoder's dimensions.
                for (int index = 0; index < previewSizes.size(); ++index) {
                    if (previewSizes.get(index).width < smallestWidth) {
                        smallestWidth = previewSizes.get(index).width;
                        smallestPreviewIndex = index;
                    }

                    if (previewSizes.get(index).width == 320) {
                        this.previewSize = previewSizes.get(index);
                        size = this.previewSize;
                    }
                }

                if (this.previewSize == null) {
                    for (int index = 0; index < previewSizes.size(); ++index) {
                        if (previewSizes.get(index).width <= 481 && previewSizes.get(index).width >= 200) {
                            this.previewSize = previewSizes.get(index);
                            size = this.previewSize;
                        }
                    }
                }

                if (this.previewSize == null) {
                    size = previewSizes.get(smallestPreviewIndex);
                    this.previewSize = size;
                }

                parameters.setPreviewSize(size.width, size.height);
                Display display = ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay();
                switch (display.getRotation()) {
                    case 3:
                        this.camera.setDisplayOrientation(90);
                        break;
                    default:
                        break;
                }

                // Parameter changes take effect only once set back on the camera, so this comes
                // after both sizes are chosen.
                this.camera.setParameters(parameters);
                return true;
            }

            return false;
        }

        return true;
    }

    private void closeCamera() {
        if (this.camera != null) {
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }

    }

    /**
     * Needs previewSize, so it runs only after openCamera has succeeded; the encoder works at the
     * preview size, not at the display width and height.
     */
    private void setupEncoder() {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", this.previewSize.width, this.previewSize.height);
        // COLOR_FormatSurface: the encoder takes its input from a Surface
        format.setInteger("color-format", 2130708361);
        format.setInteger("bitrate", 325000);
        if (this.frameRate > 0) {
            format.setInteger("frame-rate", this.frameRate);
            // i-frame-interval is in seconds, so a key frame is requested every second at either
            // frame rate.
            format.setInteger("i-frame-interval", 1);
        } else {
            format.setInteger("frame-rate", 30);
            format.setInteger("i-frame-interval", 1);
        }

        try {
            this.encoder = MediaCodec.createEncoderByType("video/avc");
        } catch (IOException e) {
            e.printStackTrace();
            // state is raised to 2 so stop() tears down what was built so far; Java locks are
            // reentrant, so calling stop() from inside the synchronized startWithFrameRate does
            // not deadlock.
            this.state = 2;
            this.stop();
            throw new RuntimeException(e);
        }

        this.encoder.configure(format, null, null, 1);
        // MediaCodec requires the input surface to be created after configure and before start.
        this.encoderSurface = this.encoder.createInputSurface();
        this.encoder.start();
    }

    public void stop() {
        // Interrupts the latest encode thread and spins until it has ended, before any codec or GL
        // object is released.
        if (this.encodeThread != null) {
            this.encodeThread.interrupt();

            while (this.encodeThread.isAlive()) {
                ;
            }

            this.encodeThread = null;
        }

        synchronized (this) {
            // Teardown runs only from state 2; at 0 or 1 stop() does nothing beyond ending the
            // thread above.
            if (this.state >= 2) {
                this.state = 1;
                this.closeCamera();
                if (this.encoder != null) {
                    try {
                        this.encoder.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }

                if (this.cameraTexture != null) {
                    this.cameraTexture.release();
                    this.cameraTexture = null;
                }

                if (this.inputWindow != null) {
                    this.inputWindow.d();
                    this.inputWindow = null;
                }

                if (this.textureDrawer != null) {
                    this.textureDrawer.a(true);
                    this.textureDrawer = null;
                }

                if (this.encoderWindow != null) {
                    this.encoderWindow.d();
                    this.encoderWindow = null;
                }

                if (this.eglCore != null) {
                    this.eglCore.b();
                    this.eglCore.a();
                    this.eglCore = null;
                }

                // The input surface is released along with the codec, since setupEncoder creates
                // both together.
                if (this.encoder != null) {
                    this.encoderSurface.release();
                    this.encoder.release();
                    this.encoder = null;
                }

                this.state = 0;
            }

        }
    }

    public void setCallback(FrameListener callback) {
        this.callback = callback;
    }

    public boolean start(Surface surface, int width, int height) {
        return this.startWithFrameRate(surface, width, height, 0);
    }

    /**
     * Acts only from state 0; while running, a repeated call returns true and changes nothing. A
     * negative frameRate is stored as 0, which means 30 fps. width and height set the viewport for
     * the display surface, while the encoder uses the preview size.
     */
    public boolean startWithFrameRate(Surface surface, int width, int height, int frameRate) {
        boolean result = true;
        synchronized (this) {
            if (this.state == 0) {
                this.state = 1;
                if (frameRate >= 0) {
                    this.frameRate = frameRate;
                } else {
                    this.frameRate = 0;
                }

                this.frameCount = 0;
                this.encodedCount = 0;
                this.width = width;
                this.height = height;
                // On failure the camera is closed and state returns to 0, so start can be tried
                // again.
                if (!this.openCamera()) {
                    this.closeCamera();
                    this.state = 0;
                    result = false;
                } else {
                    this.eglCore = new com.a.a.a.c(null, 1);
                    this.inputWindow = new com.a.a.a.i(this.eglCore, surface, false);
                    this.inputWindow.b();
                    // The SurfaceTexture is built on the texture id that textureDrawer.a()
                    // returns, so the drawer must exist first.
                    this.textureDrawer = new com.a.a.a.e(new com.a.a.a.g(com.a.a.a.h.TEXTURE_EXT));
                    this.textureId = this.textureDrawer.a();
                    this.cameraTexture = new SurfaceTexture(this.textureId);
                    // frameListener takes this object's lock and needs state 2, so no frame is
                    // drawn before this method returns.
                    this.cameraTexture.setOnFrameAvailableListener(this.frameListener);

                    try {
                        this.camera.setPreviewTexture(this.cameraTexture);
                    } catch (IOException e) {
                        // As in setupEncoder, state 2 lets stop() release the partial setup before
                        // the exception propagates.
                        this.state = 2;
                        this.stop();
                        throw new RuntimeException(e);
                    }

                    this.camera.startPreview();
                    this.setupEncoder();
                    // Needs encoderSurface, so it follows setupEncoder; state becomes 2 only once
                    // this window exists.
                    this.encoderWindow = new com.a.a.a.i(this.eglCore, this.encoderSurface, true);
                    this.state = 2;
                }
            }

            return result;
        }
    }

    /**
     * previewSize is not cleared by stop(), so both getters keep reporting the last size; they
     * return 0 only before a camera was ever opened.
     */
    public int getPreviewWidth() {
        return this.previewSize == null ? 0 : this.previewSize.width;
    }

    public int getPreviewHeight() {
        return this.previewSize == null ? 0 : this.previewSize.height;
    }
}
