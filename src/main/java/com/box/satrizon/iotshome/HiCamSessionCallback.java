/*
 * Tracks the camera session for the door screen. IO-control types 4097 and 4098 set and clear
 * liveShowing. Session states -8 and 3 mark the camera disconnected and post message 7 for the
 * failure alert. State 4 marks it connected, sends IO control 12549 and starts the live view on
 * glMonitor.
 */
package com.box.satrizon.iotshome;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;

class HiCamSessionCallback implements ICameraIOSessionCallback {
	final ActivityUserOverheaddoor2Config_hicam activity;
	
	HiCamSessionCallback(ActivityUserOverheaddoor2Config_hicam activity) {
		this.activity = activity;
	}
	
	@Override public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int length) {
		switch (type) {
		case 4097:
			activity.liveShowing = true;
			break;
		case 4098:
			activity.liveShowing = false;
			break;
		}
	}
	
	@Override public void receiveSessionState(HiCamera camera, int resultCode) {
		switch (resultCode) {
		case -8:
			activity.cameraConnected = false;
			activity.handler.sendEmptyMessage(7);
			break;
		case 3:
			activity.cameraConnected = false;
			activity.handler.sendEmptyMessage(7);
			break;
		case 4:
			activity.hiCamera.sendIOCtrl(12549, null);
			activity.cameraConnected = true;
			// The liveShowing check keeps the live view from being started twice if a 4097 already
			// arrived.
			if (!activity.liveShowing) {
				activity.hiCamera.startLiveShow(1, activity.glMonitor);
				activity.liveShowing = true;
			}
			break;
		default:
			break;
		}
	}
	
}
