/*
 * Handles connection results for the schedule setup screen. A completed connection clears
 * retryTask and the dialog and stores the channel and kind. A failure for the same box and kind
 * either starts a ConnectRetryController when no retry is running, or shows a final alert with the
 * dismiss listener once the status reaches 10000 or more.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.netservice.ChannelSettings;

class SetupConnectListener2 implements ConnectListener {

	final ActivityUserSmartplugSchedule2Setup activity;
	
	SetupConnectListener2(ActivityUserSmartplugSchedule2Setup activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onConnectComplete(ChannelSettings node, int kind) {
		// A null channel leaves the activity unchanged, retry task included.
		if (node == null) return;
		
		activity.retryTask = null;
		activity.dialog.reset();
		activity.node = node;
		activity.kind = kind;
		
		if (NetServiceClient.getInstance().getStatusCode() == 2) {
			
		}
		else {
			
		}
	}

	@Override
	public void onConnectFail(int status, ChannelSettings node, int kind) {
		// activity.node must be set before any failure arrives, since its boxId is compared.
		if ((node == null) || (node.boxId != activity.node.boxId) || (activity.kind != kind)) return;
		
		// Once a retry task has finished, any later failure is final. For example, status 3
		// becomes 10003 and shows message 3.
		if (activity.retryTask != null && !activity.retryTask.isRunning())
			status += 10000;
		
		if (status >= 10000) {
			//실패
			activity.dialog.reset();
			activity.dialog.setPositiveListener(activity.dismissListener);
			activity.dialog.setNegativeListener(null);
			activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), com.box.satrizon.iotshome.utility.DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), status - 10000));
		}
		else {
			//retry
			if ((activity.retryTask == null) || (!activity.retryTask.isRunning())) {
				if (!activity.dialog.isLoading()) {
					activity.dialog.show();
				}

				// The controller is handed the device's serialLow in a one-element array and the
				// activity's own data and connect listeners.
				long[] addressArray = new long[1];
				addressArray[0] = activity.device.serialLow;
				activity.retryTask = new ConnectRetryController(activity, status, activity.node, activity.kind, addressArray, activity.dataListener, activity.connectListener);
				activity.retryTask.start();
			}
		}
	}

	@Override
	public void onLargeDataFail(String name, int kind) {
		
	}
	
	
}
