/*
 * Runs when the add screen's wait expires. It hides the loading view and shows a timeout alert
 * whose positive button uses the negative listener, with the left and middle buttons cleared.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class RegDeviceAddTimeoutListener implements TimeoutListener {
	final ActivityUserJuPad433RegDeviceAdd activity;
	
	RegDeviceAddTimeoutListener(ActivityUserJuPad433RegDeviceAdd activity){
		this.activity = activity;
	}
	
	@Override
	public void onTimeout() {
		activity.waitDialog.dismissLoading(); //取消Wait
		
		activity.waitDialog.setPositiveListener( activity.negativeListener ); //確定
		activity.waitDialog.setNegativeListener(null); //左方
		activity.waitDialog.setNeutralListener(null); //中間
		activity.waitDialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_timeout));
	}

}
