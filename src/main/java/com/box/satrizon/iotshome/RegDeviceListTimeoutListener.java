/*
 * Timeout callback for the registered device list. It only hides the loading dialog, the same
 * action as message 0 in RegDeviceListHandler.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class RegDeviceListTimeoutListener implements TimeoutListener {

	final ActivityUserJuPad433RegDeviceList activity;
	
	RegDeviceListTimeoutListener(ActivityUserJuPad433RegDeviceList activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTimeout() {
		activity.dialog.dismissLoading();
	}
}
