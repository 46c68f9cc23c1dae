/*
 * Reacts to connection outcomes for the connect-mode setup screen by raising a message on the
 * activity's shared messageDialog. A completed connection is checked against the client's status
 * code, a failed one always raises an alert with its return code, and large-data failures are
 * ignored.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;

class SetupConnectModeConnectListener implements ConnectListener {
	// FIELDS
	final ActivitySetupSetConnectMode activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupConnectModeConnectListener(ActivitySetupSetConnectMode activity) {
		this.activity = activity;
	}
	// END CONSTRUCTOR

	// METHOD OF ConnectListener
	@Override
	public void onConnectComplete(ChannelSettings c, int nodeId) {
		// Reads the status from the singleton NetServiceClient; any value other than 1 counts as
		// an error state and raises the alert.
		int status=NetServiceClient.getInstance().getStatusCode();
		if (status!=1) {
			activity.messageDialog.setPositiveListener(activity.disconnectListener);
			activity.messageDialog.setNegativeListener(null);
			activity.messageDialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));
		}
	}

	@Override
	public void onConnectFail(int retcode, ChannelSettings c, int nodeId) {
		activity.messageDialog.setPositiveListener(activity.disconnectListener);
		activity.messageDialog.setNegativeListener(null);
		// The return code is appended in parentheses, so retcode 5 shows as the disconnect text
		// followed by "(5)".
		activity.messageDialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_disconnect)+"("+retcode+")");
	}

	@Override
	public void onLargeDataFail(String hash, int nodeId) {}
	// END METHOD OF ConnectListener
}
