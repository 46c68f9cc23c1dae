/*
 * Reacts to connection results for the schedule day screen. A completed connection stores the
 * channel and kind on the activity, clears its retry task and dialog, and for kind 2 with an
 * uncompressed node sends a command for the box. A failure for the current box and kind either
 * starts a ConnectRetryController or, once a finished retry task exists or the status is already
 * 10000 or more, shows a final alert with the activity's dialog listener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.netservice.ChannelSettings;

class ScheduleDayConnectListener implements ConnectListener {

	final ActivityUserSmartplugScheduleDay activity;
	
	ScheduleDayConnectListener(ActivityUserSmartplugScheduleDay activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onConnectComplete(ChannelSettings node, int kind) {
		// A null channel is ignored, leaving the retry task and dialog as they were.
		if (node == null) return;
		
		activity.task = null;
		
		activity.dialog.reset();
		
		activity.node = node;
		activity.kind = kind;
		
		if (activity.kind == 2 && !activity.node.compressed)
			activity.sendCommand(activity.node.boxId);
	}

	@Override
	public void onConnectFail(int status, ChannelSettings node, int kind) {
		// Failures for another box or kind are dropped; activity.node must already be set here,
		// since its boxId is read.
		if ((node == null) || (node.boxId != activity.node.boxId) || (activity.kind != kind)) return;
		// With a finished retry task already present, the failure is final. For example, 5 becomes
		// 10005 and shows message 5.
		if (activity.task != null && !activity.task.isRunning())
			status += 10000;
		
		if (status >= 10000) {
			//실패
			activity.dialog.reset();
			activity.dialog.setPositiveListener(activity.dialogListener);
			activity.dialog.setNegativeListener(null);
			activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), com.box.satrizon.iotshome.utility.DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), status - 10000));
		}
		else {
			//retry
			if ((activity.task == null) || (!activity.task.isRunning())) {
				// The loading dialog is shown unless it is already loading.
				if (!activity.dialog.isLoading()) {
					activity.dialog.show();
				}
				
				// The controller gets a one-element array holding the device's serialLow plus the
				// activity's two listeners, and replaces any finished task.
				long[] addressArray = new long[1];
				addressArray[0] = activity.device.serialLow;
				activity.task = new ConnectRetryController(activity, status, activity.node, activity.kind, addressArray, activity.deviceListener, activity.statusListener);
				activity.task.start();
			}
		}
	}

	@Override
	public void onLargeDataFail(String name, int kind) {
		
	}
	
}
