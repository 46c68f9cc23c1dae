package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

/**
 * Handles connection results for the schedule time screen. Unlike the list screen, a status other
 * than 2 or 3 only skips the timestamp and shows no error.
 */
class ScheduleTimeConnectCallback implements ConnectListener {
	// Reference to the parent activity.
	final ActivityUserSmartplugScheduleTime activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Reference to the parent activity
	 */
	ScheduleTimeConnectCallback(final ActivityUserSmartplugScheduleTime activity) {
		this.activity = activity;
	}

	@Override
	public void onConnectComplete(final ChannelSettings node, final int kind) {
		// Connect OK.
		if (node != null) {
			// loadingHelper also marks retries. Null means no retry is in progress, so the next
			// failure starts unmarked.
			activity.loadingHelper = null;

			// Stop the loading dialog.
			activity.dialogHelper.dismissLoading();

			activity.node = node;
			activity.kind = kind;

			final int statusCode = NetServiceClient.getInstance().getStatusCode();
			// The timestamp is sent only for status 2 or 3, kind 2 and an uncompressed node.
			if ((statusCode == 2 || statusCode == 3)
					&& activity.kind == 2 && !activity.node.compressed) {
				activity.sendTimestamp(activity.node.boxId);
			}
		}
	}

	@Override
	public void onConnectFail(final int retCode, final ChannelSettings node, final int kind) {
		// Failures for another node or kind are ignored. activity.node must already be set.
		if (node != null && node.boxId == activity.node.boxId && activity.kind == kind) {
			// Mark the code when a retry has already been made.
			int ret = retCode;
			if (activity.loadingHelper != null && !activity.loadingHelper.isRunning()) {
				// For example, code 5 after a retry becomes 10005 and shows message 5.
				ret += 10000;
			}

			// Marked codes end with an error message.
			if (ret >= 10000) {
				activity.dialogHelper.dismissLoading();
				activity.dialogHelper.setPositiveListener(activity.dialogListener);
				activity.dialogHelper.setNegativeListener(null);
				activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), ret - 10000));
			}

			// Otherwise, try to reconnect.
			else if (activity.loadingHelper == null || !activity.loadingHelper.isRunning()) {
				// Show the loading dialog if it is not shown yet.
				if (!activity.dialogHelper.isLoading()) {
					activity.dialogHelper.show();
				}
				final long[] devices = { activity.device.serialLow };
				// Starts only when no controller is running, so repeated failures do not stack
				// retries.
				activity.loadingHelper = new ConnectRetryController(activity, ret, activity.node, activity.kind, devices, activity.dataListener, activity.statusListener);
				activity.loadingHelper.start();
			}
		}
	}

	@Override
	public void onLargeDataFail(final String remoteAddress, final int retCode) {
		// Do nothing.
	}
}
