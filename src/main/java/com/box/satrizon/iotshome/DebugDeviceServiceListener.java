/*
 * On a sign-in timeout it clears authPending, so a late record is no longer taken as the result,
 * and hides loading.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class DebugDeviceServiceListener implements TimeoutListener {
	
	final ActivityUserDebugDeviceList activity;
	
	DebugDeviceServiceListener(ActivityUserDebugDeviceList activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTimeout() {
		activity.authPending = false;
		activity.netHelper.dismissLoading();
	}
}
