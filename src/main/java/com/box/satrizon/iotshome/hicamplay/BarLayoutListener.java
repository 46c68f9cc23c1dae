/*
 * Re-applies the playback bar's saved minute after the bar's next layout, then removes itself, so
 * each registration from the time-unit toggle runs once.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.view.ViewTreeObserver;

class BarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
	{
		final PlaybackClickListener clickListener;
		BarLayoutListener( PlaybackClickListener listener ){
			this.clickListener = listener;
		}
		
		@Override
	    public void onGlobalLayout(){
			clickListener.playback.setTimeMinute( clickListener.playback.currentMinute );
			clickListener.playback.playbackBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
