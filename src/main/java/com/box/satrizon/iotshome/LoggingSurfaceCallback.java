/*
 * Surface callback that logs each lifecycle event under the screen's common tag. On every size
 * change it calls audioPlayer.start with the holder's surface and the new width and height.
 */
package com.box.satrizon.iotshome;

import android.view.SurfaceHolder;

import com.box.satrizon.utility.Logger;

class LoggingSurfaceCallback implements SurfaceHolder.Callback {
    final ActivityUserJuPadMedia activity;

    LoggingSurfaceCallback(ActivityUserJuPadMedia activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.log("ActivityUserDoorbellMedia", "surfaceChanged fmt=" + format + " size=" + width + 'x' + height + " holder=" + holder);
        // Starting here rather than in surfaceCreated means audioPlayer gets a surface that
        // already has its size.
        this.activity.audioPlayer.start(holder.getSurface(), width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.log("ActivityUserDoorbellMedia", "surfaceCreated holder=" + holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.log("ActivityUserDoorbellMedia", "surfaceDestroyed holder=" + holder);
    }
}
