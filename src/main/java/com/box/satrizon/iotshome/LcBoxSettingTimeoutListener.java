/*
 * When the LC box setting screen's wait times out, swaps the confirm dialog's loading state for a
 * timeout alert whose OK button runs alertOkListener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class LcBoxSettingTimeoutListener implements TimeoutListener {

	final ActivityUserLCBoxSetting setting;
	
	LcBoxSettingTimeoutListener(ActivityUserLCBoxSetting setting) {
		
		this.setting = setting;
	}

	@Override
	public void onTimeout() {
		
		//超时消息确认框
		setting.confirmDialog.dismissLoading();
		setting.confirmDialog.setPositiveListener(setting.alertOkListener);
		// Clears the neutral and negative listeners, so alertOkListener is the only handler this
		// call sets.
		setting.confirmDialog.setNeutralListener(null);
		setting.confirmDialog.setNegativeListener(null);
		setting.confirmDialog.showAlert(true, 
				setting.getString(R.string.dialog_title_message), setting.getString(R.string.dialog_content_timeout));
		return;
	}
}
