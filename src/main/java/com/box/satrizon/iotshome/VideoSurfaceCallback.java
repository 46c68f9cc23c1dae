/*
 * Ties decoding to the media surface's lifecycle. A size change starts videoCodec, empties the
 * frame queue, starts a thread running stopTask if none is alive, and sets running. Destroying the
 * surface clears running, stops both decoders and sets paused so that thread ends.
 */
package com.box.satrizon.iotshome;

import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final ActivityUserJuPadMedia activity;

    VideoSurfaceCallback(ActivityUserJuPadMedia activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if(!this.activity.stopRequested) {
            this.activity.videoCodec.start();
            this.activity.sessionState.clear();
            // paused is cleared only when a new thread is started, so a live thread is kept rather
            // than joined by a second one.
            if(this.activity.renderThread == null || !this.activity.renderThread.isAlive()) {
                this.activity.renderThread = null;
                this.activity.paused = false;
                this.activity.renderThread = new Thread(this.activity.stopTask);
                this.activity.renderThread.start();
            }

            this.activity.running = true;
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.activity.running = false;
        this.activity.mediaTimer.stop();
        this.activity.videoCodec.stop();
        this.activity.paused = true;
        if(this.activity.renderThread != null) {
            // The thread is interrupted repeatedly until it has exited, so renderThread is cleared
            // only once that thread has ended.
            while(this.activity.renderThread.isAlive()) {
                this.activity.renderThread.interrupt();
            }
        }

        this.activity.renderThread = null;
    }
}
