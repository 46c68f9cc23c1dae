/*
 * Stand-in for the sinvoice library (com.libra.sinvoice): sends a token sequence as sound. Each
 * token (its low 8 bits) becomes a sine tone of its own frequency, TONE_MS long, played through an
 * AudioTrack on a thread of its own; the sequence is followed by muteMs of silence. The listener
 * hears the start, each token, and the end (not after stop()).
 */
package com.libra.sinvoice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class SinVoicePlayer {
    public interface Listener {
        void onSinVoicePlayStart();

        void onSinVoicePlayEnd();

        void onSinToken(int[] tokens);
    }

    private static final int RATE = 44100, TONE_MS = 50, BASE_HZ = 1500, STEP_HZ = 25;

    private Listener listener;
    private volatile Thread thread;

    public SinVoicePlayer() {
    }

    public void init(Context context) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Plays tokens[0..len) once (or until stop() when repeat), then muteMs of silence. */
    public void play(final int[] tokens, final int len, final boolean repeat, final int muteMs) {
        stop();
        Thread t = new Thread(() -> run(tokens, len, repeat, muteMs), "SinVoicePlayer");
        thread = t;
        t.start();
    }

    public void stop() {
        Thread t = thread;
        thread = null;
        if (t != null && t != Thread.currentThread()) t.interrupt();
    }

    private void run(int[] tokens, int len, boolean repeat, int muteMs) {
        Thread self = Thread.currentThread();
        int min = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(min, RATE * TONE_MS / 1000 * 2), AudioTrack.MODE_STREAM);
        try {
            track.play();
            if (listener != null) listener.onSinVoicePlayStart();
            do {
                for (int i = 0; i < len && thread == self; i++) {
                    short[] pcm = tone(BASE_HZ + (tokens[i] & 0xff) * STEP_HZ);
                    track.write(pcm, 0, pcm.length);
                    if (listener != null) listener.onSinToken(new int[] {tokens[i]});
                }
                short[] mute = new short[RATE / 1000 * Math.max(muteMs, 0)];
                if (thread == self) track.write(mute, 0, mute.length);
            } while (repeat && thread == self);
        } finally {
            track.stop();
            track.release();
        }
        if (thread == self) {
            thread = null;
            if (listener != null) listener.onSinVoicePlayEnd();
        }
    }

    private static short[] tone(int hz) {
        short[] pcm = new short[RATE * TONE_MS / 1000];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (short) (Math.sin(2 * Math.PI * hz * i / RATE) * 16000);
        return pcm;
    }
}
