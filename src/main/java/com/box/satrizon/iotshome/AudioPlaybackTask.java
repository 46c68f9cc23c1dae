/*
 * Plays queued audio on the owner's AudioTrack while the owner's ready flag is false. It wakes
 * about every 10 ms and writes at most one queued chunk per pass. A stopped track is started again
 * before the write, which pairs with the capture task and the long-click listener that stop it.
 * The loop ends on interrupt or when stopRequested is set.
 */
package com.box.satrizon.iotshome;

import android.media.AudioTrack;

class AudioPlaybackTask implements Runnable {

    final private ActivityUserDoorbellMedia owner;

    AudioPlaybackTask(ActivityUserDoorbellMedia activity) {
        owner = activity;
    }

    @Override
    public void run() {
        while (!Thread.interrupted()) {

            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
            }

            if (owner.stopRequested) {
                break;
            }

            // While ready is true the queue is left untouched, so incoming chunks accumulate until
            // talking ends.
            if (!owner.ready) {
                if (owner.audioQueue != null && !owner.audioQueue.isEmpty() && owner.audioTrack != null) {
                    if (owner.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED)
                    {
                        try {
                            owner.audioTrack.play();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    // Chunks are played in queue order, one per loop pass.
                    byte[] data_audio = owner.audioQueue.poll();
                    try {
                        owner.audioTrack.write(data_audio, 0, data_audio.length);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
