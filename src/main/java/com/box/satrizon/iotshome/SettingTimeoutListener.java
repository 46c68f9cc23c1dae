/*
 * Runs when the loading dialog's timer expires without a reply. It removes the spinner and shows a
 * timeout alert whose only button runs backDialogListener; the neutral and negative handlers are
 * cleared so handlers from earlier dialogs are not kept.
 */
package com.box.satrizon.iotshome;

class SettingTimeoutListener implements com.box.satrizon.iotshome.widget.TimeoutListener {
	final ActivityUserDoorbellSetting activity;

	SettingTimeoutListener(ActivityUserDoorbellSetting activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTimeout() {
		activity.dialogHelper.dismissLoading();
		activity.dialogHelper.setPositiveListener(activity.backDialogListener);
		activity.dialogHelper.setNeutralListener(null);
		activity.dialogHelper.setNegativeListener(null);
		activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_timeout));
	}

}
