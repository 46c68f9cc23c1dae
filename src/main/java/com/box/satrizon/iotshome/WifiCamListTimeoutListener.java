package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class WifiCamListTimeoutListener implements TimeoutListener{
	final ActivityUserWifiCamList activity;
	
	WifiCamListTimeoutListener(ActivityUserWifiCamList activity){
		this.activity = activity;
	}
	
	public void onTimeout() {
		// Clearing reloading stops a late device update from opening the media screen.
		activity.reloading = false;
		activity.progressHelper.hideProgress();
		// Only the confirm button keeps a listener; the cancel and neutral listeners are cleared.
		activity.progressHelper.setConfirmListener(activity.negativeClickListener);
		activity.progressHelper.setCancelListener(null);
		activity.progressHelper.setNeutralListener(null);
		activity.progressHelper.showMessage(true
				, activity.getString(R.string.dialog_title_message)
				, activity.getString(R.string.dialog_content_timeout));
	}
}
