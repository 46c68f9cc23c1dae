/*
 * Ends a timed wait that got no reply. It clears reloading so a late record no longer opens the
 * media screen, closes the loading indicator, and shows a timeout alert whose confirm button uses
 * the screen's negativeClickListener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class WifiCamListTimeoutListener implements TimeoutListener{
	final ActivityUserWifiCamList activity;
	
	WifiCamListTimeoutListener(ActivityUserWifiCamList activity){
		this.activity = activity;
	}
	
	public void onTimeout() {
		activity.reloading = false;
		activity.progressHelper.dismissLoading();
		activity.progressHelper.setPositiveListener(activity.negativeClickListener);
		activity.progressHelper.setNegativeListener(null);
		activity.progressHelper.setNeutralListener(null);
		activity.progressHelper.showAlert(true
				, activity.getString(R.string.dialog_title_message)
				, activity.getString(R.string.dialog_content_timeout));
	}
}
