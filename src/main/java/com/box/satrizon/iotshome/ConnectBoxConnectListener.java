/*
 * Reacts to connection results for the connect-box screen and ignores events for any deviceKind
 * but the screen's own. On success it records the node and, unless the client's status code is 2
 * or 3, shows an error-mode alert; on failure it shows the text for the error code. Both alerts
 * offer only dialogListener3, which ends the screen with result -77.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

// Device onConnect Listener
class ConnectBoxConnectListener implements ConnectListener {
	
	final ActivityUserConnectBox activity;
	
	ConnectBoxConnectListener(ActivityUserConnectBox activity) {
		this.activity = activity;
	}

	@Override
	public void onConnectComplete(ChannelSettings node, int deviceKind) {
		int n;
		
		// A null node also ends handling, so activity.node is only replaced by a real entry.
		if (deviceKind != activity.deviceKind || node == null) return;
		
		activity.node = node;
		
		n = NetServiceClient.getInstance().getStatusCode();
		
		if (n != 2 && n != 3) {
			// Negative and neutral listeners are cleared so buttons set for an earlier alert on
			// the shared helper do not carry over.
			activity.netHelper.setPositiveListener(activity.dialogListener3);
			activity.netHelper.setNegativeListener(null);
			activity.netHelper.setNeutralListener(null);
			activity.netHelper.showAlert(true,	activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));
		}
	}

	@Override
	public void onConnectFail(int errorCode, ChannelSettings node, int deviceKind) {
		if (deviceKind != activity.deviceKind) return;
		
		activity.netHelper.setPositiveListener(activity.dialogListener3);
		activity.netHelper.setNegativeListener(null);
		activity.netHelper.setNeutralListener(null);
		activity.netHelper.showAlert(true,	activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), errorCode));
	}
	
	@Override
	public void onLargeDataFail(String name, int errorCode) {
		// Method not used by this activity
	}

}
