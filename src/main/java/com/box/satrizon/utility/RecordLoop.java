/*
 * Reads microphone audio for an AudioPipeline on its own thread, reading up to bufferSize bytes
 * every 10 ms and passing each chunk to the listener. With voice detection off every chunk is
 * passed on; with it on, chunks are dropped while queuedWrites is above 0 and otherwise passed
 * only when detectVoice accepts them. Unlike PlaybackLoop, an interrupt ends the loop.
 */
package com.box.satrizon.utility;

import java.util.Arrays;

class RecordLoop implements Runnable {
    final AudioPipeline engine;

    RecordLoop(AudioPipeline engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        // Allocated once and reused, so a full-size chunk handed to the listener is this same
        // array and the next read overwrites it; listeners must copy any data they keep.
        byte[] buffer = null;

        while (!Thread.interrupted() && !this.engine.stopped) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                break;
            }

            if (this.engine.stopped) {
                break;
            }

            // bufferSize stays 0 until start() sets it, so nothing is read before then.
            if (this.engine.bufferSize > 100 && this.engine.audioRecord != null) {
                int size = this.engine.bufferSize;
                if (buffer == null) {
                    buffer = new byte[size];
                }

                int read = this.engine.audioRecord.read(buffer, 0, size);
                // Negative values are AudioRecord errors, such as -3 (invalid operation) and -2 (bad value)
                if (read >= 0) {
                    byte[] chunk;
                    // Short reads are copied to their exact length; a read of 0 gives an empty
                    // chunk, which detectVoice rejects.
                    if (read != size) {
                        chunk = Arrays.copyOf(buffer, read);
                    } else {
                        chunk = buffer;
                    }

                    // A negative count is treated as 0, so no capture is dropped on account of it.
                    if (this.engine.queuedWrites < 0) {
                        this.engine.queuedWrites = 0;
                    }

                    if (!this.engine.voiceDetection) {
                        // Playback does not count writes while voice detection is off, so any
                        // leftover count is cleared here.
                        this.engine.queuedWrites = 0;
                        if (this.engine.listener != null) {
                            this.engine.listener.onAudioData(chunk, read);
                        }
                    } else if (this.engine.queuedWrites == 0) {
                        if (this.engine.detectVoice(chunk, read) && this.engine.listener != null) {
                            this.engine.listener.onAudioData(chunk, read);
                        }
                    } else {
                        // Drop one captured chunk for every chunk that was played back
                        --this.engine.queuedWrites;
                    }
                }
            }
        }

    }
}
