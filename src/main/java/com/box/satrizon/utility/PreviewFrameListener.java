/*
 * Renders each new camera frame twice for a CameraEncoder: once to the display window at width by
 * height, and once to the encoder window at the preview size together with the camera frame's
 * timestamp. It runs under the encoder's lock and skips frames unless state is at least 2 and
 * every GL object exists, so frames arriving during start or after stop are dropped.
 */
package com.box.satrizon.utility;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

class PreviewFrameListener implements SurfaceTexture.OnFrameAvailableListener {
    final CameraEncoder owner;

    PreviewFrameListener(CameraEncoder owner) {
        this.owner = owner;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        synchronized (this.owner) {
            if (this.owner.state >= 2) {
                if (this.owner.eglCore != null && this.owner.inputWindow != null && this.owner.cameraTexture != null && this.owner.textureDrawer != null && this.owner.encoderWindow != null) {
                    // A failure while latching the frame or drawing it for display abandons this
                    // frame, and nothing is sent to the encoder for it.
                    try {
                        this.owner.inputWindow.b();
                        this.owner.cameraTexture.updateTexImage();
                        this.owner.cameraTexture.getTransformMatrix(this.owner.transformMatrix);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        return;
                    }

                    // Draw the frame to the display surface
                    try {
                        GLES20.glViewport(0, 0, this.owner.width, this.owner.height);
                        this.owner.textureDrawer.a(this.owner.textureId, this.owner.transformMatrix);
                        this.owner.inputWindow.c();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        return;
                    }

                    // Draw the frame again to the encoder's input surface
                    try {
                        this.owner.encoderWindow.b();
                        // The viewport is reset because the encoder surface has the preview size,
                        // which can differ from the display size.
                        GLES20.glViewport(0, 0, this.owner.previewSize.width, this.owner.previewSize.height);
                        this.owner.textureDrawer.a(this.owner.textureId, this.owner.transformMatrix);
                        // A new thread running encodeRunnable is started for every frame before
                        // the frame goes to encoderWindow, and encodeThread keeps only the newest.
                        this.owner.encodeThread = new Thread(this.owner.encodeRunnable);
                        this.owner.encodeThread.start();
                        this.owner.encoderWindow.a(this.owner.cameraTexture.getTimestamp());
                        this.owner.encoderWindow.c();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
