/*
 * Timeout handler used by the confirm handler's eight-second dialog. It swaps the loading spinner
 * for a timeout alert.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class SettingDialogCallback implements TimeoutListener {
	final ActivityUserSmartplugSetting activity;
	
	SettingDialogCallback(ActivityUserSmartplugSetting act) {
		activity = act;
	}
	
	@Override
	public void onTimeout() {
		activity.dialogHelper.dismissLoading();
		activity.dialogHelper.setPositiveListener(activity.dialogListener);
		// Neutral and negative listeners are cleared, which leaves dialogListener as the only
		// button handler.
		activity.dialogHelper.setNeutralListener(null);
		activity.dialogHelper.setNegativeListener(null);
		activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), 
				activity.getString(R.string.dialog_content_timeout));
	}
}
