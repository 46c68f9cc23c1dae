/*
 * Handles connection results for the schedule setup screen. Success clears the retry task, closes
 * the loading dialog and records the node and kind; the status branch has no body, so the status
 * has no effect. Failure for the same box and kind either starts one ConnectRetryController with
 * the device's serialLow or, after a finished retry, shows the final disconnect message. Unlike
 * the settings screen, no worker thread is stopped here.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class Schedule2SetupConnectListener implements ConnectListener {
	final ActivityUserLCBoxSchedule2Setup activity;
	
	Schedule2SetupConnectListener(ActivityUserLCBoxSchedule2Setup activity) { this.activity = activity; }
	
	@Override
	public void onConnectComplete(ChannelSettings node, int type) {
		if (node != null) {
			// Clearing the finished task makes the next failure start a new retry rather than
			// count as final.
			activity.utilityTask = null;
			activity.dialogHelper.dismissLoading();
			activity.node = node;
			activity.kind = type;
			int status = NetServiceClient.getInstance().getStatusCode();
			// The branch is empty, so no status value changes the outcome.
			if (status != 2) {
				
			}
		}
	}
	
	@Override
	public void onConnectFail(int errorCode, ChannelSettings node, int type) {
		if (node == null) return;
		// Failures for another box or another connection kind are ignored.
		if (node.boxId == activity.node.boxId) {
			if (activity.kind == type) {
				// a failure after a retry has finished is final
				if (activity.utilityTask != null && !activity.utilityTask.isRunning()) errorCode += 10000;
				// Codes of 10000 or more show the message for errorCode - 10000. For example, a
				// raw code 3 after a retry becomes 10003 and shows message 3.
				if (errorCode >= 10000) {
					activity.dialogHelper.dismissLoading();
					activity.dialogHelper.setPositiveListener(activity.dialogListener);
					activity.dialogHelper.setNegativeListener(null);
					activity.dialogHelper.showAlert(true, 
							activity.getString(R.string.dialog_title_message),
							DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), errorCode - 10000));
				} else {
					// A retry that is still running absorbs further failures, so only one
					// controller exists at a time.
					if (!(activity.utilityTask != null && activity.utilityTask.isRunning())) {
						if (!activity.dialogHelper.isLoading()) activity.dialogHelper.show();
						long[] serials = new long[1];
						serials[0] = activity.device.serialLow;
						activity.utilityTask = new ConnectRetryController(activity, errorCode, activity.node, activity.kind, serials, activity.deviceCallback, activity.dataCallback);
						activity.utilityTask.start();
					}
				}
			}
		}
	}
	
	@Override
	public void onLargeDataFail(String arg0, int arg1) {
	}
}
