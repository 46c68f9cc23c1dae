/*
 * On timeout, replaces the IP camera screen's loading state with a timeout alert whose positive
 * button uses dialogCancelListener, with the negative and neutral listeners cleared.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class IpCameraTimeoutListener implements TimeoutListener {
	final ActivityUserOverheaddoor2VSrcIPCamera ipCamera;
	
	IpCameraTimeoutListener(ActivityUserOverheaddoor2VSrcIPCamera ipCamera) {
		this.ipCamera = ipCamera;
	}
	
	@Override
	public void onTimeout() {
		ipCamera.loadingDialog.dismissLoading();
		ipCamera.loadingDialog.setPositiveListener(ipCamera.dialogCancelListener);
		ipCamera.loadingDialog.setNegativeListener(null);
		ipCamera.loadingDialog.setNeutralListener(null);
		ipCamera.loadingDialog.showAlert(true, ipCamera.getString(R.string.dialog_title_message), ipCamera.getString(R.string.dialog_content_timeout));
	}
}
