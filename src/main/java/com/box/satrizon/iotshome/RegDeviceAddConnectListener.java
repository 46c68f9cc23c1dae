/*
 * Shows alerts on the 433 device add screen for connection events. A completed connection shows an
 * error-mode message when the client status code is 1, and a failed one shows a disconnect message
 * with its code. Both alerts use the negative listener for the positive button and clear the
 * neutral one.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;

class RegDeviceAddConnectListener implements ConnectListener {
	final ActivityUserJuPad433RegDeviceAdd activity;
	
	RegDeviceAddConnectListener(ActivityUserJuPad433RegDeviceAdd activity){
		this.activity = activity;
	}
	
	@Override
	public void onLargeDataFail(String tag, int kind) {
	}

	@Override
	public void onConnectComplete(ChannelSettings channel, int kind) {
		// Any other status code leaves the screen unchanged.
		if(NetServiceClient.getInstance().getStatusCode() == 1){
			activity.waitDialog.setPositiveListener( activity.negativeListener ); //確定
			activity.waitDialog.setNeutralListener(null); //中間
			activity.waitDialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));
		}
	}

	@Override
	public void onConnectFail(int code, ChannelSettings channel, int kind) {
		activity.waitDialog.setPositiveListener( activity.negativeListener ); //確定
		activity.waitDialog.setNeutralListener(null); //中間
		activity.waitDialog.showAlert(true, activity.getString(R.string.dialog_title_message), 
				activity.getString(R.string.dialog_content_disconnect) + "(" + code + ")");
	}

}
