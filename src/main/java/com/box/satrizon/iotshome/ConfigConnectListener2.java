/*
 * Reacts to connection events for the single-device config screen. A completed connection stores
 * the node and kind on the activity, picks the entry list for that kind (1 entries, 3
 * externalEntries, 2 serverEntries), copies in the device's fresh record, refreshes the view and
 * then checks the client status. A failure for the same node and kind either shows a disconnect
 * alert or starts a ConnectRetryController. pollingTask is shared with the activity: it is cleared
 * on success, and while it is set the next failure ends in an alert.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

class ConfigConnectListener2 implements ConnectListener {
	final ActivityUserOverheaddoorConfig activity;

	ConfigConnectListener2(final ActivityUserOverheaddoorConfig activity) {
		this.activity = activity;
	}

	@Override
	public void onConnectComplete(ChannelSettings node, int kind) {
		if (node != null) {
			// A successful connection drops any retry task, so a later failure starts a new retry
			// instead of being treated as a failed retry.
			activity.pollingTask = null;
			activity.foregroundHelper.dismissLoading();
			activity.node = node;
			activity.kind = kind;

			ArrayList<DeviceRecord> entries;
			if (activity.kind == 1) {
				entries = activity.node.entries;
			} else if (activity.kind == 3) {
				entries = activity.node.externalEntries;
			} else if (activity.kind == 2) {
				entries = activity.node.serverEntries;
			} else {
				entries = null;
			}
			if (entries != null) {
				for (final DeviceRecord record : entries) {
					// A record matches only when both serial halves equal the device's; with no
					// match the device keeps its old values and the view is not refreshed.
					if (record.serialHigh == activity.device.serialHigh
							&& record.serialLow == activity.device.serialLow) {
						// found
						activity.device.copyFrom(record);
						activity.deviceOrigin = activity.device.copy();
						activity.refreshView();
						break;
					}
				}
			}


			// check connection status
			int status = NetServiceClient.getInstance().getStatusCode();
			// Status codes 2 and 3 count as connected; any other code shows an alert whose
			// positive button runs dialogListener and which has no negative button.
			if (status == 2
					|| status == 3) {
				if (activity.kind == 2) {
					if (!activity.node.compressed) {
						activity.sendIdRequest(activity.node.boxId);
					}
				}
			} else {
				activity.foregroundHelper.setPositiveListener(activity.dialogListener);
				activity.foregroundHelper.setNegativeListener(null);
				activity.foregroundHelper.showAlert(true, activity.getString(R.string.dialog_title_message),
						activity.getString(R.string.dialog_content_errormode));
			}
		}
	}

	@Override
	public void onConnectFail(int cause, ChannelSettings node, int kind) {
		// Failures for another node (different boxId) or another kind are ignored.
		// activity.node must already be set here, because it is read.
		if (node != null
				&& node.boxId == activity.node.boxId
				&& activity.kind == kind) {
			// While a retry task exists, the cause is raised by 10000 so it reaches the alert
			// branch; e.g. cause 5 becomes 10005, and the alert shows the message for 5.
			if (activity.pollingTask != null) {
				cause += 10000;
			}
			if (cause >= 10000) {
				activity.foregroundHelper.dismissLoading();
				activity.foregroundHelper.setPositiveListener(activity.dialogListener);
				activity.foregroundHelper.setNegativeListener(null);
				activity.foregroundHelper.showAlert(true, activity.getString(R.string.dialog_title_message),
						DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), cause - 10000));
			} else if (activity.pollingTask != null && activity.pollingTask.isRunning()) {
				// retry already running
			} else {
				// The loading indicator is shown only if it is not already up.
				if (!activity.foregroundHelper.isLoading()) {
					activity.foregroundHelper.show();
				}
				// The retry covers this one device, identified by its serialLow.
				long[] devices = {activity.device.serialLow};
				activity.pollingTask = new ConnectRetryController(activity, cause, activity.node,
						activity.kind, devices, activity.statusListener, activity.dataListener);
				activity.pollingTask.start();
			}
		}
	}

	@Override
	public void onLargeDataFail(String until, int size) {
		// nothing to do for activity
	}

}
