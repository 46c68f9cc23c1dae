package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;

/**
 * Connection callbacks for ActivitySetupSetMode. Any problem is shown as a blocking message whose
 * positive button runs the confirmListener.
 */
class SetupModeConnectListener implements ConnectListener {
	// FIELDS
	final ActivitySetupSetMode activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupModeConnectListener(ActivitySetupSetMode activity) {
		this.activity = activity;
	}
	// END CONSTRUCTOR

	// METHOD OF ConnectListener
	@Override
	public void onConnectComplete(ChannelSettings c, int nodeId) {
		// Only status code 1 is accepted after connecting. Any other code shows the error-mode
		// message.
		int status=NetServiceClient.getInstance().getStatusCode();
		if (status!=1) {
			activity.messageDialog.setPositiveListener(activity.confirmListener);
			activity.messageDialog.setNegativeListener(null);
			activity.messageDialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));
		}
	}

	@Override
	public void onConnectFail(int retcode, ChannelSettings c, int nodeId) {
		// The failure message ends with the return code in brackets, for example "(5)" for code 5.
		activity.messageDialog.setPositiveListener(activity.confirmListener);
		activity.messageDialog.setNegativeListener(null);
		activity.messageDialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_disconnect)+"("+retcode+")");
	}

	@Override
	public void onLargeDataFail(String hash, int nodeId) {}
	// END METHOD OF ConnectListener
}
