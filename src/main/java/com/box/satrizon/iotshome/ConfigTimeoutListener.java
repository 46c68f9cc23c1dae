/*
 * On timeout, replaces the loading indicator of the hicam config screen with a timeout alert whose
 * only button is the positive one, wired to the activity's negativeListener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class ConfigTimeoutListener implements TimeoutListener {
	final ActivityUserOverheaddoor2Config_hicam activity;
	
	ConfigTimeoutListener(ActivityUserOverheaddoor2Config_hicam activity) {
		this.activity = activity;
	}
	
	@Override public void onTimeout() {
		activity.actionHelper.dismissLoading();
		activity.actionHelper.setPositiveListener(activity.negativeListener);
		// The neutral and negative listeners are cleared so no handler from an earlier dialog
		// stays attached.
		activity.actionHelper.setNeutralListener(null);
		activity.actionHelper.setNegativeListener(null);
		activity.actionHelper.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_timeout));
	}
}
