/*
 * Once the playback layout is measured, passes the position marker's horizontal centre to the
 * timeline bar, then unregisters itself so this runs only once.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.view.ViewTreeObserver;

class PlaybackLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ActivityUserHicameraUsePlayback playback;

    PlaybackLayoutListener(ActivityUserHicameraUsePlayback playback) {
        this.playback = playback;
    }

    @Override
    public void onGlobalLayout() {
        // Left 100 and right 140 give a centre of 120.
        int center = (this.playback.barPoint.getLeft() + this.playback.barPoint.getRight()) / 2;
        this.playback.playbackBar.setSpaceDistance(center);
        this.playback.barPoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
