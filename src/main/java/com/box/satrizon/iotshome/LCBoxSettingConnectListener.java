/*
 * Handles connection results for the LC box settings screen. On success it records the node and
 * connection kind and, once, reloads the edited device from the node's matching device list. It
 * then checks the client status and either sends a long packet for kind 2 or stops the worker and
 * shows an error. On failure for the same box and kind, it stops the worker and either starts one
 * ConnectRetryController or, after a finished retry, shows a final disconnect message.
 */
package com.box.satrizon.iotshome;

import java.util.ArrayList;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class LCBoxSettingConnectListener implements ConnectListener {
	final ActivityUserLCBoxSetting activity;
	LCBoxSettingConnectListener(ActivityUserLCBoxSetting activity) { this.activity = activity; }
	
	@Override
	public void onConnectComplete(ChannelSettings node, int type) {
		if (node != null) {
			// Dropping the finished retry controller means a later failure starts a new retry
			// instead of being treated as final.
			activity.poller = null;
			activity.confirmDialog.dismissLoading();
            activity.node = node;
            activity.kind = type;

			// deviceChanged (set by a returning child) suppresses exactly one reload from the node's device lists and is
			// then cleared.
			if (!activity.deviceChanged) {
				// pick the device list that belongs to this connection kind
				ArrayList<DeviceRecord> children = null;
				// Kind 1 reads entries, kind 3 reads externalEntries and kind 2 reads
				// serverEntries; any other kind leaves the list null and skips the reload.
				if (type == 1) {
					children = activity.node.entries;
				} else if (type == 3) {
					children = activity.node.externalEntries;
				} else if (type == 2) {
					children = activity.node.serverEntries;
				}
				if (children != null) {
					for (DeviceRecord dr : children) {
						// A record matches only when serialHigh, serialLow and serialType are all
						// equal, and the loop stops at the first match.
						if (dr.serialHigh == activity.device.serialHigh && dr.serialLow == activity.device.serialLow && dr.serialType == activity.device.serialType) {
							activity.device.copyFrom(dr);
							// originalDevice is copied after copyFrom, so it holds the node's
							// values; the receive listener later updates this copy.
							activity.originalDevice = activity.device.copy();
                            activity.refreshViews();
							break;
						}
					}
				}
			} else activity.deviceChanged = false;

			int status = NetServiceClient.getInstance().getStatusCode();
			// Status 2 or 3 lets the screen continue; any other status stops the worker and shows
			// the error-mode alert.
			if (status == 2 || status == 3) {
				if (activity.kind == 2) {
					// The long packet is sent only for kind 2 and only when the node is not
					// compressed.
					if (!activity.node.compressed) activity.sendLongPacket(activity.node.boxId);
				}
			} else {
				activity.paused = true;
				if (activity.worker != null && activity.worker.isAlive()) {
					activity.worker.interrupt();
				}
				activity.confirmDialog.dismissLoading();
				activity.confirmDialog.setPositiveListener(activity.alertOkListener);
				activity.confirmDialog.setNegativeListener(null);
				activity.confirmDialog.showAlert(true,
						activity.getString(R.string.dialog_title_message),
						activity.getString(R.string.dialog_content_errormode));
			}
		}
	}
	
	@Override
	public void onConnectFail(int errorCode, ChannelSettings node, int type) {
		if (node == null) return;
		if (node.boxId == activity.node.boxId) {
			if (activity.kind == type) {
				// The worker is stopped on every matching failure, including one that goes on to
				// start a retry.
				activity.paused = true;
				if (activity.worker != null && activity.worker.isAlive()) {
					activity.worker.interrupt();
				}

				// a failure after a retry has finished is final
                if (activity.poller != null && !activity.poller.isRunning()) errorCode += 10000;
				// For example, a raw code 3 after a finished retry becomes 10003 and shows message
				// 3.
				if (errorCode >= 10000) {
					activity.confirmDialog.dismissLoading();
					activity.confirmDialog.setPositiveListener(activity.alertOkListener);
					activity.confirmDialog.setNegativeListener(null);
					activity.confirmDialog.showAlert(true,
							activity.getString(R.string.dialog_title_message),
							DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), errorCode - 10000));
				} else {
					// Only one retry controller runs at a time, so repeated failures during a
					// retry are absorbed.
					if (!(activity.poller != null && activity.poller.isRunning())) {
						if (!activity.confirmDialog.isLoading()) activity.confirmDialog.show();
						// The device's serialLow is the only serial handed to the retry.
						long[] serials = new long[1];
						serials[0] = activity.device.serialLow;
						activity.poller = new ConnectRetryController(activity, errorCode, activity.node, activity.kind, serials, activity.statusListener, activity.dataListener);
						activity.poller.start();
					}
				}
			}
		}
	}
	
	@Override
	public void onLargeDataFail(String arg0, int arg1) {
	}
}
