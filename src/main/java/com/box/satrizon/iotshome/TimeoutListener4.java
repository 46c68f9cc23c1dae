/*
 * Handles a loading timeout. Zeroing lastUpdateTime stops StatusPollTask. The loading view is then
 * replaced by a timeout alert whose only button listener is the activity's cancelListener on the
 * positive button.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class TimeoutListener4 implements TimeoutListener {
	final ActivityUserNoBoxMain activity;
	TimeoutListener4(ActivityUserNoBoxMain main) {
		activity = main;
	}
	@Override
	public void onTimeout() {
		activity.lastUpdateTime = 0;
		activity.messageDialog.dismissLoading();
		activity.messageDialog.setPositiveListener(activity.cancelListener);
		activity.messageDialog.setNegativeListener(null);
		activity.messageDialog.setNeutralListener(null);
		activity.messageDialog.showAlert(true, activity.getString(R.string.dialog_title_message),
                activity.getString(R.string.dialog_content_timeout));
	}
}
