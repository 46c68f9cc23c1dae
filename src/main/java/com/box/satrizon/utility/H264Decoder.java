/*
 * Wraps an Android MediaCodec H.264 decoder that draws onto a Surface supplied by the caller.
 * start creates, configures and starts the codec, then launches a DecodeLoop thread. queueFrame
 * appends chunks to a concurrent queue that the thread drains. The state field gates both
 * queueFrame and releaseCodec, and the stopped flag tells the thread to exit. stop ends the thread
 * first and then releases the codec under this object's lock, the same lock DecodeLoop takes for
 * its own release.
 */
package com.box.satrizon.utility;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class H264Decoder {

    /**
     * Counts chunks handed to the codec. DecodeLoop uses it to compute presentation timestamps.
     */
    int frameCount = 0;

    /**
     * The same Runnable is wrapped in a new Thread by each successful start.
     */
    Runnable decodeLoop = new DecodeLoop(this);

    private Surface surface;

    /**
     * Shared between queueFrame on the caller's thread and the decode thread. It holds ByteChunk
     * objects.
     */
    volatile ConcurrentLinkedQueue frameQueue = new ConcurrentLinkedQueue();

    MediaCodec codec = null;
    private Thread decodeThread;
    volatile int state = 0; // 0 : stopped, 1 : starting or stopping, 2 : started
    volatile boolean stopped;

    /**
     * Returns at once unless state is 2, so repeated calls do nothing. Both callers hold this
     * object's lock. The surface passed to start is released together with the codec, so the next
     * start needs a new Surface.
     */
    final void releaseCodec() {
        if (state >= 2) {
            // State 1 during teardown makes queueFrame drop new frames.
            state = 1;
            frameQueue.clear();
            if (codec != null) {
                try {
                    // If stop throws, the exception is printed and the surface and codec are still
                    // released.
                    codec.stop();
                }
                catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                surface.release();
                codec.release();
            }
            codec = null;
            state = 0;
        }
    }

    public void stop() {
        if (decodeThread != null) {
            // The flag is set before the interrupt so DecodeLoop sees it even when its sleep
            // swallows the interrupt. The caller then spins until the thread is dead, so stop must
            // not be called from the decode thread itself.
            stopped = true;
            decodeThread.interrupt();
            while (decodeThread.isAlive());
            decodeThread = null;
        }

        synchronized (this) {
            releaseCodec();
        }
    }

    /**
     * The array is stored, not copied, so the caller must not overwrite src until the chunk has
     * been decoded. Frames that arrive while state is below 2 are dropped.
     */
    public void queueFrame(byte src[], int size) {
        if (state >= 2) {
            ByteChunk chunk = new ByteChunk(this);
            chunk.data = src;
            chunk.length = size;
            frameQueue.offer(chunk);
        }
    }

    /**
     * Returns false for a non-positive width or height, or when configure or start fails. Returns
     * true without doing anything when state is not 0, for example when already running. An
     * IOException from codec creation is rethrown after state is reset to 0.
     */
    public boolean start(Surface targetSurface, int width, int height) throws IOException {
        boolean success = true;
        synchronized (this) {
            if (state == 0) {
                state = 1;
                if (codec != null) {
                    codec.stop();
                    codec.release();
                }
                codec = null;
                if (width <= 0 || height <= 0) {
                    state = 0;
                    success = false;
                }
                else {
                    surface = targetSurface;

                    try {
                        codec = MediaCodec.createDecoderByType("video/avc");
                    } catch (IOException e) {
                        state = 0;
                        throw e;
                    }
                    MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);

                    try {
                        codec.configure(format, surface, null, 0);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        codec.release();
                        codec = null;
                        // state is 1 here, so the releaseCodec inside stop does nothing; stop only
                        // clears any leftover decode thread.
                        this.stop();
                        state = 0;
                        return false;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        codec.release();
                        codec = null;
                        this.stop();
                        state = 0;
                        return false;
                    }

                    try {
                        codec.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        codec.release();
                        codec = null;
                        this.stop();
                        state = 0;
                        return false;
                    }

                    // Must be cleared before the thread starts, or DecodeLoop would exit on its
                    // first check.
                    stopped = false;

                    decodeThread = new Thread(decodeLoop);
                    decodeThread.start();

                    // From here queueFrame accepts frames and releaseCodec acts.
                    state = 2;
                }
            }
        }
        return success;
    }

    /**
     * True while starting, running or stopping; only state 0 counts as idle.
     */
    public boolean isRunning() {
        return state > 0;
    }
}
