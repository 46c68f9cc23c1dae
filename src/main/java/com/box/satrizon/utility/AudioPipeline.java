/*
 * Captures microphone audio and plays queued audio at the same time, each on its own thread.
 * start() creates the AudioRecord and AudioTrack and launches RecordLoop and PlaybackLoop, which
 * both poll every 10 ms and exit once stopped is set. Captured chunks reach the listener either
 * directly or only when detectVoice judges them speech, while chunks given to enqueue are played
 * in order. queuedWrites links the two loops: with voice detection on, each chunk played makes the
 * recorder discard one later capture. stop() waits for both threads to end before releasing the
 * audio objects.
 */
package com.box.satrizon.utility;

import android.media.AudioRecord;
import android.media.AudioTrack;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioPipeline {
    /**
     * Both loop objects are created once and reused; start() wraps them in a fresh Thread each
     * time the previous thread has died.
     */
    Runnable recordTask = new RecordLoop(this);
    Runnable playTask = new PlaybackLoop(this);
    AudioTrack audioTrack = null;
    AudioRecord audioRecord = null;
    int bufferSize = 0;
    /**
     * Holds byte[] chunks from enqueue until PlaybackLoop polls them; the queue is untyped, so the
     * loop casts each chunk on poll.
     */
    volatile ConcurrentLinkedQueue pendingChunks = new ConcurrentLinkedQueue();
    /**
     * PlaybackLoop raises it for each chunk written with voice detection on, and RecordLoop lowers
     * it for each capture it discards; start() resets it to 0.
     */
    volatile int queuedWrites = 0;
    private Thread recordThread = null;
    private Thread playThread = null;
    /**
     * Starts true; both loops test it after every sleep, so setting it is what makes them return.
     */
    volatile boolean stopped = true;
    AudioDataListener listener = null;
    /**
     * Set only at the end of a successful start(); while it is false, enqueue drops its data.
     */
    private boolean running = false;
    /**
     * Sample magnitude above which a sample counts as loud; 0 or less selects the default bound of
     * 4000.
     */
    private int threshold;
    boolean voiceDetection;
    private long lastVoiceTime;
    private boolean speaking;
    private long speechStartTime;

    public AudioPipeline() {
        this(0);
    }

    public AudioPipeline(int threshold) {
        this.threshold = threshold;
        this.voiceDetection = true;
        this.lastVoiceTime = 0L;
        this.speaking = false;
        this.speechStartTime = 0L;
    }

    /**
     * Decides whether a chunk of 16-bit PCM holds speech by counting samples outside the range
     * from lower to upper and requiring more than minLoudSamples of them. While speaking, both the
     * amplitude bound and the required count rise with time since speechStartTime. A quiet chunk
     * still returns true within 1000 ms of the last loud one.
     */
    final boolean detectVoice(byte[] data, int length) {
        if (data != null && length > 0) {
            long now = System.currentTimeMillis();
            int upper = 4000;
            int lower = -4000;
            // Example: threshold 1500 sets the bounds to +1500 and -1500 in place of the default
            // plus or minus 4000.
            if (this.threshold > 0) {
                upper = (short) this.threshold;
                lower = (short) (this.threshold * -1);
            }

            // The longer speech lasts, the louder a sample has to be to count
            if (this.speaking && this.speechStartTime > 0L) {
                long elapsed = now - this.speechStartTime;
                // With the default bounds, speech lasting 2 to 6 s raises them to plus or minus
                // 6000, 6 to 12 s to 16000, and beyond 12 s to 24000.
                if (elapsed > 12000L) {
                    upper *= 6;
                    lower *= 6;
                } else if (elapsed > 6000L) {
                    upper *= 4;
                    lower *= 4;
                } else if (elapsed > 2000L) {
                    upper = upper * 3 / 2;
                    lower = lower * 3 / 2;
                }

                // Example: threshold 8000 times 6 gives 48000, which is clamped to 32767, the
                // largest 16-bit value, so no positive sample can then pass it.
                if (upper > 32767) {
                    upper = 32767;
                } else {
                    upper = (short) upper;
                }

                if (lower < -32768) {
                    lower = -32767;
                } else {
                    lower = (short) lower;
                }
            }

            // Each sample is two bytes, so an odd trailing byte is ignored; the stereo capture is
            // interleaved, so samples from both channels are counted alike.
            int sampleCount = length >> 1;
            // Example: a 1280-byte chunk has 640 samples, so more than 106 must be loud; after 3 s
            // of speech 128 are needed, after 6 s 213, and after 12 s 320.
            int minLoudSamples = sampleCount / 6;
            if (this.speaking && this.speechStartTime > 0L) {
                long elapsed = now - this.speechStartTime;
                if (elapsed > 12000L) {
                    minLoudSamples = sampleCount / 2;
                } else if (elapsed > 6000L) {
                    minLoudSamples = sampleCount / 3;
                } else if (elapsed > 3000L) {
                    minLoudSamples = sampleCount / 5;
                }
            }

            int loudSamples = 0;

            for (int index = 0; index < sampleCount; ++index) {
                // Little-endian 16-bit PCM sample
                short sample = (short) ((data[index * 2] & 0xFF) | data[index * 2 + 1] << 8);
                if (sample > upper || sample < lower) {
                    ++loudSamples;
                }
            }

            // speechStartTime is set only on the first loud chunk of a run, so later loud chunks
            // keep raising the bounds instead of restarting the timing.
            if (loudSamples > minLoudSamples) {
                this.lastVoiceTime = System.currentTimeMillis();
                if (!this.speaking) {
                    this.speechStartTime = System.currentTimeMillis();
                }

                this.speaking = true;
                return true;
            } else if (now - this.lastVoiceTime <= 1000L) {
                this.speaking = true;
                return true;
            } else {
                this.speaking = false;
                return false;
            }
        } else {
            // Null or empty input ends any speech run, so the next loud chunk restarts the timing.
            this.speaking = false;
            return false;
        }
    }

    public void setListener(AudioDataListener listener) {
        this.listener = listener;
    }

    public void setVoiceDetection(boolean voiceDetection) {
        this.voiceDetection = voiceDetection;
    }

    /**
     * Drops data unless start() has succeeded. The copy trims the array to length because
     * PlaybackLoop writes each chunk's whole array; when the sizes already match, the caller's
     * array itself is queued, so the caller must not reuse it.
     */
    public void enqueue(byte[] data, int length) {
        if (data != null && length > 0 && this.running) {
            if (data.length != length) {
                data = Arrays.copyOf(data, length);
            }

            this.pendingChunks.offer(data);
        }
    }

    public boolean start() {
        // Clearing the counter first means capture after a restart is not discarded for writes
        // counted before the last stop.
        this.queuedWrites = 0;

        synchronized (this) {
            // Microphone, 8 kHz, stereo, 16-bit PCM
            if (this.audioRecord == null) {
                // Twice the platform minimum; RecordLoop reads chunks of at most this size.
                this.bufferSize = AudioRecord.getMinBufferSize(8000, 12, 2) * 2;
                this.audioRecord = new AudioRecord(1, 8000, 12, 2, this.bufferSize);
            }

            boolean recording;
            if (this.audioRecord.getState() == 1) {
                try {
                    this.audioRecord.startRecording();
                    recording = true;
                } catch (IllegalStateException e) {
                    recording = false;
                }
            } else {
                recording = false;
            }

            // A recorder that failed to start is released and nulled so the next start() builds a
            // new one; the track and threads are not created in that case.
            if (!recording) {
                this.audioRecord.release();
                this.audioRecord = null;
                return false;
            }

            if (this.audioTrack == null) {
                int trackBufferSize = AudioTrack.getMinBufferSize(8000, 12, 2) * 4;
                this.audioTrack = new AudioTrack(3, 8000, 12, 2, trackBufferSize, 1);
            }

            // Threads are only replaced once dead, so a second start() adds no loops; stopped is
            // cleared before each thread starts so the new loop does not exit at once.
            if (this.recordThread == null || !this.recordThread.isAlive()) {
                this.recordThread = null;
                this.stopped = false;
                this.recordThread = new Thread(this.recordTask);
                this.recordThread.start();
            }

            if (this.playThread == null || !this.playThread.isAlive()) {
                this.playThread = null;
                this.stopped = false;
                this.playThread = new Thread(this.playTask);
                this.playThread.start();
            }

            this.running = true;
            return true;
        }
    }

    public void stop() {
        // stopped is set before interrupting because PlaybackLoop swallows InterruptedException
        // and exits only on this flag.
        this.stopped = true;
        if (this.recordThread != null) {
            // Keeps interrupting until the thread dies, so the audio objects below are released
            // only after both loops have finished using them.
            while (this.recordThread.isAlive()) {
                this.recordThread.interrupt();
            }
        }

        if (this.playThread != null) {
            while (this.playThread.isAlive()) {
                this.playThread.interrupt();
            }
        }

        this.recordThread = null;
        this.playThread = null;
        this.running = false;
        // Uses the same lock as start(), so setup and teardown of the audio objects do not
        // interleave.
        synchronized (this) {
            if (this.audioRecord != null) {
                try {
                    this.audioRecord.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                this.audioRecord.release();
            }

            this.audioRecord = null;
            if (this.audioTrack != null) {
                try {
                    if (this.audioTrack.getPlayState() != 1) {
                        this.audioTrack.stop();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                this.audioTrack.release();
            }

            this.audioTrack = null;
        }
    }

    public boolean isRunning() {
        return this.running;
    }
}
