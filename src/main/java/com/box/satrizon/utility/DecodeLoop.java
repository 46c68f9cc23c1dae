/*
 * Runs on a background thread, feeding queued H.264 chunks from an H264Decoder into its MediaCodec
 * and rendering every ready output buffer to the codec's surface. Each pass sleeps 10 ms, then
 * exits if the decoder is stopped, has no codec or has a state below 2. Input timestamps come from
 * the decoder's frame counter at 15 frames per second. An IllegalStateException from any codec
 * call ends the loop, which then releases the codec while holding the decoder's lock.
 */
package com.box.satrizon.utility;

import android.media.MediaCodec;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class DecodeLoop implements Runnable {

    final H264Decoder decoder;

    DecodeLoop(H264Decoder h264decoder) {
        super();
        decoder = h264decoder;
    }

    public void run() {
        boolean closed;
        closed = false;
        do {
            // This exit does not release the codec; H264Decoder.stop does that itself once this
            // thread has ended.
            if (Thread.interrupted() || decoder.stopped)
                break;
            try {
                // An interrupt during the sleep clears the thread's interrupt flag, so exiting
                // then relies on the stopped check that follows.
                Thread.sleep(10L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            MediaCodec codec = decoder.codec;
            if (decoder.stopped || codec == null || decoder.state < 2)
                break;
            if (!decoder.frameQueue.isEmpty()) {
                ByteBuffer[] inputBuffers;
                try {
                    inputBuffers = codec.getInputBuffers();
                }
                catch (IllegalStateException e) {
                    e.printStackTrace();
                    closed = true;
                    break;
                }

                int inIndex;
                try {
                    // A timeout of -1 blocks until an input buffer is free.
                    inIndex = codec.dequeueInputBuffer(-1L);
                }
                catch (IllegalStateException e) {
                    e.printStackTrace();
                    closed = true;
                    break;
                }

                if (inIndex >= 0) {
                    ByteChunk chunk = (ByteChunk)decoder.frameQueue.poll();
                    ByteBuffer buffer = inputBuffers[inIndex];
                    ((Buffer) buffer).clear();

                    buffer.put(((ByteChunk)chunk).data, 0, ((ByteChunk)chunk).length);
                    try {
                        // Presentation time is in microseconds at a fixed 15 fps: frame 30 gets 30
                        // * 1000000 / 15 = 2000000, that is 2 seconds.
                        codec.queueInputBuffer(inIndex, 0, chunk.length, decoder.frameCount * 1000000 / 15, 0);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        closed = true;
                        break;
                    }
                    decoder.frameCount++;
                }

                // Output is drained with a zero timeout, so the loop never waits for decoded
                // frames. Any negative index, including the format-change and buffers-changed
                // codes, ends the drain.
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int outIndex;

                try {
                    outIndex = codec.dequeueOutputBuffer(info, 0);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    closed = true;
                    break;
                }


                try {
                    while (outIndex >= 0) {
                        // Passing true renders the buffer to the surface that was given to
                        // configure.
                        codec.releaseOutputBuffer(outIndex, true);
                        outIndex = codec.dequeueOutputBuffer(info, 0);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    closed = true;
                    break;
                }
            }
        }
        while (true);
        // Only codec errors release the codec here. Locking on the decoder keeps this release from
        // overlapping the one in stop.
        if (closed) {
            synchronized (decoder) {
                decoder.releaseCodec();
                return;
            }
        }
    }
}
