/*
 * On touch-down over the video area of a handset, restarts the watchdog countdown by zeroing
 * alarmFlags, or starts a new watchdog thread with paused cleared when none is alive. The watchdog
 * shows the add-video button while it runs and hides it when it ends, so each touch keeps the
 * button up.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener2 implements View.OnTouchListener {
	final ActivityUserOverheaddoor2Config_hicam activity;
	
	VideoTouchListener2(ActivityUserOverheaddoor2Config_hicam _activity) {
		activity = _activity;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
		case MotionEvent.ACTION_DOWN:
			switch (id) {
				case R.id.rlayoutVideoTop_user_overheaddoor_config:
					if (!activity.getIsHandset()) break;
					// Restart the countdown, or start the watchdog thread if it is not running
					if ((activity.sensorThread != null) && (activity.sensorThread.isAlive())) activity.alarmFlags = 0;
					else {
						activity.alarmFlags = 0;
						activity.paused = false;
						activity.sensorThread = new Thread(activity.configRunnable);
						activity.sensorThread.start();
					}
					break;
			}
			break;
			
		}
		// Returning false lets the view go on handling the touch, including long-click detection.
		return false;
	}
}
