/*
 * Connection callbacks for the smart-plug settings screen. On a completed connection it stores the
 * node and kind, refreshes the device from the node's list for that kind and checks the service
 * status. A bad status stops polling and shows the error-mode alert. On a failure for the current
 * node and kind, it stops polling and either starts a ConnectRetryController or, once retries have
 * finished, shows the final disconnect message. loadingHelper links the two paths: completion
 * clears it and failure creates it.
 */
package com.box.satrizon.iotshome;

import java.util.ArrayList;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class SettingStatusListener implements ConnectListener {
	final ActivityUserSmartplugSetting activity;
	
	SettingStatusListener(ActivityUserSmartplugSetting act) {
		this.activity = act;
	}
	
	@Override
	public void onConnectComplete(ChannelSettings node,
			int kind) {
		if( node != null ) {
			boolean access = true;
			// Nulling loadingHelper ends the retry state, so the next failure starts a fresh
			// controller instead of getting 10000 added.
			activity.loadingHelper = null;
			activity.dialogHelper.dismissLoading();
			activity.node = node;
			activity.kind = kind;
			if( activity.kind == 2 && !activity.node.compressed ) {
				activity.sendTimestamp(activity.node.boxId);
			}
			ArrayList<DeviceRecord> discoveredDevices = null;
			// Kind picks the device list: 1 uses entries, 3 externalEntries and 2 serverEntries. Any other
			// kind skips the refresh.
			if( kind == 1 ) {
				discoveredDevices = activity.node.entries;
			}
			else if( kind == 3 ) {
				discoveredDevices = activity.node.externalEntries;
			}
			else if( kind == 2 ) {
				discoveredDevices = activity.node.serverEntries;
			}
			if( discoveredDevices != null ) {
				for(DeviceRecord d : discoveredDevices ) {
					// A device matches only when both serialHigh and serialLow equal the screen's.
					// The first match is copied in, a copy is kept in savedDevice as the baseline,
					// and the toggles are redrawn.
					if( d.serialHigh == activity.device.serialHigh &&
							d.serialLow == activity.device.serialLow ) {
						activity.device.copyFrom(d);
						activity.savedDevice = activity.device.copy();
						activity.updateToggles();
						break;
					}
				}	
			}
			int status = NetServiceClient.getInstance().getStatusCode();
			// Only status codes 2 and 3 allow access; for example, status 0 or 4 leads to the
			// error-mode alert.
			if(status != 2 && status != 3) {
				access = false;
			}
			if( !access ) {
				// paused is set before the interrupt, so the poll loop also stops if it is between
				// its checks.
				activity.paused = true;
				if(activity.worker !=null && activity.worker.isAlive()) {
					activity.worker.interrupt();
				}
				activity.dialogHelper.dismissLoading();
				activity.dialogHelper.setPositiveListener(activity.dialogListener);
				activity.dialogHelper.setNegativeListener(null);
				activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));
			}
		}
	}

	@Override
	public void onConnectFail(int errcode,
			ChannelSettings node, int kind) {
		// Failures from another node (different boxId) or kind are ignored. activity.node must
		// already be set.
		if( node != null && node.boxId == activity.node.boxId &&
				activity.kind == kind) {
			activity.paused = true;
			if(activity.worker!=null && activity.worker.isAlive()) {
				activity.worker.interrupt();
			}
			// Once a retry controller has finished, 10000 is added to the code to force the final-error
			// path. For example, 3 becomes 10003 and the message for 3 is shown.
			if(activity.loadingHelper != null && !activity.loadingHelper.isRunning() ) {
				errcode = errcode + 10000;
			}
			if( errcode >= 10000 ) {
				activity.dialogHelper.dismissLoading();
				activity.dialogHelper.setPositiveListener(activity.dialogListener);
				activity.dialogHelper.setNegativeListener(null);
				String msg = DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), errcode-10000);
				activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), msg);
			}
			else {
				// A new controller starts only when none is running, so repeated failures during a
				// retry do not start a second one.
				if( activity.loadingHelper == null || !activity.loadingHelper.isRunning() ) {
					if( !activity.dialogHelper.isLoading() ) {
						activity.dialogHelper.show();	
					}

					// The retry targets only this device's serialLow and is handed the screen's
					// data and status listeners.
					long[] targets = new long[] { activity.device.serialLow };
					activity.loadingHelper = new ConnectRetryController(activity, errcode, 
							activity.node, activity.kind, targets, activity.dataListener, activity.statusListener);
					activity.loadingHelper.start();
				}
			}
		}
	}

	@Override
	public void onLargeDataFail(String arg0, int arg1) {

	}
}
