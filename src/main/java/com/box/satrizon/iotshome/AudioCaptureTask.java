/*
 * Reads microphone audio from the owner's AudioRecord in a loop that wakes about every 10 ms.
 * While the owner's ready flag is set, each chunk is pushed to NetServiceClient under one of two
 * handler codes, chosen by deviceMode. While ready is false, the owner's audioTrack is stopped and
 * flushed once per idle stretch, and idle reads are counted in the shared retries field. Capture
 * runs only when recordBufferSize exceeds 100 and audioRecord is non-null. The loop ends on
 * interrupt or when stopRequested is set.
 */
package com.box.satrizon.iotshome;

import android.media.AudioRecord;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.utility.Logger;

import java.util.Arrays;

class AudioCaptureTask implements Runnable {

    final private ActivityUserDoorbellMedia owner;

    AudioCaptureTask(ActivityUserDoorbellMedia activity) {
        owner = activity;
    }

    @Override
    public void run() {
        // captureBuffer persists across iterations. It is allocated at the first usable buffer
        // size and reused for every read after that.
        int numRead = 0;
        byte[] captureBuffer = null;

        while (!Thread.interrupted() && !owner.stopRequested) {         // not interrupted or stopped, otherwise break out

            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
            }

            if (owner.stopRequested) {
                break;
            }

            //
            // Capture audio and send it to the device.
            //
            if (owner.recordBufferSize > 100 && owner.audioRecord != null) {

                // Read once, so the read length and the short-read check below use the same value
                // in this iteration.
                final int bufferSize = owner.recordBufferSize;

                if (captureBuffer == null) {
                    captureBuffer = new byte[bufferSize];
                }

                // AudioRecord.read returns the number of bytes read or a negative error code. A
                // negative result goes to the error log below instead of being sent.
                numRead = owner.audioRecord.read(captureBuffer, 0, bufferSize);

                if (numRead >= 0) {

                    if (owner.ready) {
                        // Resetting retries to 0 while talking means the next switch to not-ready
                        // triggers one stop and flush of the playback track.
                        owner.retries = 0;
                        final byte[] data_audio;

                        if (numRead != bufferSize) {
                            Logger.debug("ActivityUserDoorbellMedia", "Push raw audio: len=" + numRead + "/"
                                            + owner.recordBufferSize + " " + captureBuffer[0] + " " + captureBuffer[1]
                                            + " " + captureBuffer[2] + " " + captureBuffer[3] + " " +
                                            captureBuffer[4]);
                            // A short read is trimmed to numRead bytes so only captured audio is
                            // sent. A full read sends the buffer array itself, the same object the
                            // next read fills again.
                            data_audio = Arrays.copyOf(captureBuffer, numRead);
                        } else {
                            data_audio = captureBuffer;
                            Logger.debug("ActivityUserDoorbellMedia", "Push raw audio: len=" + numRead + " " +
                                    data_audio[0] + " " + data_audio[1] + " " + data_audio[2] + " "
                                    + data_audio[3] + " " + data_audio[4]);
                        }
                        // deviceMode above 0 selects the first handler code; zero or negative
                        // selects the second.
                        if (owner.deviceMode > 0) {
                            NetServiceClient.getInstance().sendToHandler(51498, data_audio);
                        } else {
                            NetServiceClient.getInstance().sendToHandler(5173, data_audio);
                        }
                    } else {
                        // Reset the playback track once after talking has stopped.
                        if (owner.audioTrack != null && owner.retries == 0) {
                            try {
                                owner.audioTrack.stop();
                                owner.audioTrack.flush();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }

                        // The track is reset only when retries is 0, and retries stays at 1000
                        // once reached. So the stop and flush happen once per idle stretch.
                        owner.retries++;
                        if (owner.retries > 1000) {
                            owner.retries = 1000;
                        }
                    }
                } else {
                    Logger.error("ActivityUserDoorbellMedia", "An error occured with the AudioRecord API !");
                }
            }
        }
    }
}
