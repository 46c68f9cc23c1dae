/*
 * Wraps a streaming AudioTrack for 16-bit PCM pushed in chunks. setup replaces any earlier track
 * with a new one, and play starts the track if needed and writes the bytes. slient stops playback
 * but keeps the track, while stop also releases it. play does nothing until setup has run.
 */
package com.box.satrizon.Native.widget;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class FFSound {
    public static final String TAG = "FFSound";

    private int mChannel = 2;
    private int mSampleRate = 8000;
    private AudioTrack mAudio = null;

    public void setup(int channel, int samplerate) {
        stop();

        mChannel = channel;
        mSampleRate = samplerate;

        // A channel count of 2 selects stereo; any other value selects mono.
        int audioFormat = (mChannel == 2) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        int minBufferSize = AudioTrack.getMinBufferSize(mSampleRate, audioFormat, audioEncoding);
        // The buffer is eight times the platform minimum, so a minimum of 1280 bytes gives 10240.
        mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate, audioFormat, audioEncoding, 8 * minBufferSize, AudioTrack.MODE_STREAM);
    }

    public void play(byte[] soundbytes, int length) {
        if (mAudio != null) {
            // Restarts the track on the first write and after slient has stopped it.
            if (mAudio.getPlayState() == AudioTrack.PLAYSTATE_STOPPED)
                mAudio.play();
            mAudio.write(soundbytes, 0, length);
        }
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannels() {
        return mChannel;
    }

    public void slient() {
        if (mAudio != null) {
            if (mAudio.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)
                mAudio.stop();
        }
    }

    public void stop() {
        if (mAudio != null) {
            if (mAudio.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)
                mAudio.stop();
            mAudio.release();
            mAudio = null;
        }
    }
}
