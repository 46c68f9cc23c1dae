package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

/**
 * Handles connection results for the schedule list screen. It drives the loading dialog, the
 * worker thread and reconnect attempts.
 */
class ScheduleListConnectCallback implements ConnectListener {
	// Reference to the parent activity.
	final ActivityUserSmartplugScheduleList activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Reference to the parent activity
	 */
	ScheduleListConnectCallback(final ActivityUserSmartplugScheduleList activity) {
		this.activity = activity;
	}

	@Override
	public void onConnectComplete(final ChannelSettings node, final int kind) {
		// A null node leaves everything as it was. On success, clearing task marks that no retry
		// is in progress, so a later failure starts with an unmarked code.
		if (node != null) {
			// Connect OK.
			activity.task = null;

			// Stop the loading dialog.
			activity.dialog.dismissLoading();

			// Save node and kind.
			activity.node = node;
			activity.kind = kind;

			// Only status codes 2 and 3 are usable here.
			final int statusCode = NetServiceClient.getInstance().getStatusCode();
			// Any other status stops the worker and shows the error-mode message, and the command
			// is not sent.
			if (statusCode != 2 && statusCode != 3) {
				// Pause the job.
				activity.paused = true;

				// Force the worker thread to stop.
				if (activity.worker != null && activity.worker.isAlive()) {
					activity.worker.interrupt();
				}

				// Show a dialog to inform the user.
				activity.dialog.dismissLoading();
				activity.dialog.setPositiveListener(activity.dismissListener);
				activity.dialog.setNegativeListener(null);
				activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));
			}

			else if (activity.kind == 2 && !activity.node.compressed) {
				// The command is sent only for kind 2 with an uncompressed node, and it carries
				// that node's boxId.
				activity.sendCommand(activity.node.boxId);
			}
		}
	}

	@Override
	public void onConnectFail(final int retCode, final ChannelSettings node, final int kind) {
		// Failures for another node or kind are ignored. activity.node must already be set before
		// any failure arrives.
		if (node != null && node.boxId == activity.node.boxId && activity.kind == kind) {
			// Pause the job.
			activity.paused = true;

			// Stop the worker thread first.
			if (activity.worker != null && activity.worker.isAlive()) {
				activity.worker.interrupt();
			}

			// Mark the code when a retry has already been made.
			int ret = retCode;
			// A non-null task that is no longer running means this failure came after a retry, so
			// it is final. For example, code 3 becomes 10003, and message 3 is shown.
			if (activity.task != null && !activity.task.isRunning()) {
				ret += 10000;
			}

			// Marked codes end with an error message.
			if (ret >= 10000) {
				activity.dialog.dismissLoading();
				activity.dialog.setPositiveListener(activity.dismissListener);
				activity.dialog.setNegativeListener(null);
				activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), ret - 10000));
			}

			// Otherwise, try to reconnect.
			else if (activity.task == null || !activity.task.isRunning()) {
				// Show the loading dialog if it is not shown yet.
				if (!activity.dialog.isLoading()) {
					activity.dialog.show();
				}
				final long[] devices = { activity.device.serialLow };
				// A new controller starts only when none is running, so repeated failures do not
				// stack retries. It gets the unmarked code and only the device's serialLow.
				activity.task = new ConnectRetryController(activity, ret, activity.node, activity.kind, devices, activity.deviceListener,
						activity.statusListener);
				activity.task.start();
			}
		}
	}

	@Override
	public void onLargeDataFail(final String remoteAddress, final int retCode) {
		// Do nothing.
	}

}
