/*
 * Timeout handler for the Wi-Fi camera screen. It removes the loading dialog and shows the timeout
 * alert with dialogClickListener as its only button handler, clearing the neutral and negative
 * listeners.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class WifiCamConfigTimeoutListener implements TimeoutListener {
	final ActivityUserWifiCamConfig activity;

	WifiCamConfigTimeoutListener(ActivityUserWifiCamConfig act) {
		activity = act;
	}
	
	@Override
	public void onTimeout() {
		activity.progressHelper.dismissLoading();
		activity.progressHelper.setPositiveListener(activity.dialogClickListener);
		activity.progressHelper.setNeutralListener(null);
		activity.progressHelper.setNegativeListener(null);
		activity.progressHelper.showAlert(true, activity.getString(R.string.dialog_title_message),  activity.getString(R.string.dialog_content_timeout));
	}
}
