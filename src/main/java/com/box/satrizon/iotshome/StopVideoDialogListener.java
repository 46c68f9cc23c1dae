/*
 * Releases the camera video and stops the watchdog thread: paused ends its loop, and the interrupt
 * wakes it from sleep.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class StopVideoDialogListener implements DialogInterface.OnClickListener {
	final ActivityUserOverheaddoor2Config_hicam activity;
	
	StopVideoDialogListener(ActivityUserOverheaddoor2Config_hicam _activity) { activity = _activity; }
	
	@Override public void onClick(DialogInterface dialog, int container) {
		activity.releaseHiCamVideo();
		activity.paused = true;
		if ((activity.sensorThread != null) && (activity.sensorThread.isAlive())) activity.sensorThread.interrupt();
	}
}
