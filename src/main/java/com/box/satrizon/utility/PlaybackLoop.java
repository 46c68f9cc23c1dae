/*
 * Plays queued audio chunks for an AudioPipeline on its own thread, checking the queue every 10 ms
 * and writing one chunk per pass to the pipeline's AudioTrack. With voice detection on, each write
 * raises queuedWrites, which RecordLoop uses to discard captured chunks. The loop ends when the
 * pipeline's stopped flag is set.
 */
package com.box.satrizon.utility;

class PlaybackLoop implements Runnable {
    final AudioPipeline engine;

    PlaybackLoop(AudioPipeline engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        long firstWriteTime = 0L;

        while (!Thread.interrupted() && !this.engine.stopped) {
            try {
                // An interrupt during sleep is swallowed and the interrupt flag is then clear, so
                // in practice the loop ends through stopped rather than the interrupt check.
                Thread.sleep(10L);
            } catch (InterruptedException e) {
            }

            if (this.engine.stopped) {
                return;
            }

            if (this.engine.pendingChunks != null && !this.engine.pendingChunks.isEmpty()) {
                if (this.engine.audioTrack != null) {
                    // play() is called only when chunks are waiting and getPlayState() returns 1,
                    // so the track starts on demand rather than in AudioPipeline.start().
                    if (this.engine.audioTrack.getPlayState() == 1) {
                        try {
                            this.engine.audioTrack.play();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    // Each write covers the whole array, relying on enqueue having trimmed it to
                    // its valid length.
                    byte[] chunk = (byte[]) this.engine.pendingChunks.poll();
                    if (!this.engine.voiceDetection) {
                        try {
                            this.engine.audioTrack.write(chunk, 0, chunk.length);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            this.engine.audioTrack.write(chunk, 0, chunk.length);
                            ++this.engine.queuedWrites;
                            // firstWriteTime marks the first write after an idle gap; it is
                            // cleared once the queue is empty and more than 100 ms have passed
                            // since it was set.
                            if (firstWriteTime == 0L) {
                                firstWriteTime = System.currentTimeMillis();
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (firstWriteTime > 0L && System.currentTimeMillis() - firstWriteTime > 100L) {
                firstWriteTime = 0L;
            }
        }
    }
}
