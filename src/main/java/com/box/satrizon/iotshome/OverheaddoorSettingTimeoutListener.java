/*
 * Called when the dialog helper's timer runs out; the apply handler registers it before showing
 * the loading dialog for 8 seconds. It closes the loading dialog and shows a timeout alert whose
 * positive button uses confirmListener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class OverheaddoorSettingTimeoutListener implements TimeoutListener {
	final ActivityUserOverheaddoor2Setting activity;

	OverheaddoorSettingTimeoutListener(ActivityUserOverheaddoor2Setting activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeout() {
		// timeup
		activity.dialogHelper.dismissLoading();
		activity.dialogHelper.setPositiveListener(activity.confirmListener);
		activity.dialogHelper.setNegativeListener(null);
		activity.dialogHelper.setNeutralListener(null);
		activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_timeout));
	}

}
