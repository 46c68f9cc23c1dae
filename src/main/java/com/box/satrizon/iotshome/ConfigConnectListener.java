/*
 * Reacts to connection results for the config screen by updating the activity's shared fields:
 * node, kind, session, adapter items and the retry controller held in connection. On a success
 * with status code 2 or 3, it picks the entry list that matches kind. It builds a RecordStore the
 * first time, or merges the entries into the existing store later. It then refreshes the list and
 * calls requestDevices. On a failure for the same box and kind, it clears the list and either
 * shows a disconnect message or starts a ConnectRetryController.
 */
package com.box.satrizon.iotshome;

import java.util.ArrayList;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.connection.RecordStore;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class ConfigConnectListener implements ConnectListener {
	
	final ActivityUserJuPadConfig activity;
	
	ConfigConnectListener(ActivityUserJuPadConfig activity) {
		this.activity = activity;
	}
	
	@Override
	public void onConnectComplete(ChannelSettings node, int kind) {
		if (node != null) {
			// 檢查是否連線成功
			activity.connection = null;
			activity.dialog.dismissLoading();
			activity.node = node;
			activity.kind = kind;
			int codex = NetServiceClient.getInstance().getStatusCode();
			// Any other status code leaves the list unchanged and sends no request.
			if ( codex == 2 || codex == 3 ) {
				// alx stays null for any kind other than 1, 2 or 3.
				ArrayList alx = null;
				if (kind == 1) {
					alx = activity.node.entries;
				} else if (kind == 3) {
					alx = activity.node.externalEntries;
				} else if (kind == 2) {
					alx = activity.node.serverEntries;
				}
				if (activity.session == null) {
					// A first success creates the store and enables types 101, 102 and 103, the
					// same three codes the adapter has labels for.
					activity.session = new RecordStore(alx);
					activity.session.typeEnabled[101] = true;
					activity.session.typeEnabled[102] = true;
					activity.session.typeEnabled[103] = true;
					activity.adapter.items = activity.session.getSelected();
					activity.adapter.notifyDataSetChanged();
					// On kind 2, an uncompressed node also gets the device id sent along with its
					// boxId.
					if (kind == 2 && !activity.node.compressed) {
						activity.sendDeviceId(activity.node.boxId);
					}
				} else {
					if (alx != null) {
						// On a later success, each entry is added to the existing store. The list
						// is rebuilt only when the store reports pending changes.
						for (DeviceRecord devx : (ArrayList<DeviceRecord>) alx) {
							activity.session.add(devx);
						}
						if (activity.session.hasPending()) {
							activity.session.clearPending();
							activity.adapter.items = activity.session.getSelected();
							activity.adapter.notifyDataSetChanged();
						}
					}
				}
				// This runs after either branch, so every success with status 2 or 3 calls
				// requestDevices.
				activity.requestDevices();
			}
		}
	}
	
	@Override
	public void onLargeDataFail(String path, int option) {
	}
	
	@Override
	public void onConnectFail(int reason, ChannelSettings node, int kind) {
		// Failures for another box or kind are ignored. The test reads activity.node.boxId, so
		// activity.node must already be set when a failure arrives.
		if ( node != null && node.boxId == activity.node.boxId && activity.kind == kind ) {
			activity.adapter.items.clear();
			activity.adapter.notifyDataSetChanged();
			// A failure after a controller has finished adds 10000, so it ends in the message dialog.
			// For example, reason 3 becomes 10003 and shows message 3.
			if (activity.connection != null && !activity.connection.isRunning()) {
				reason += 10000;
			}
			if (reason >= 10000) {
				activity.dialog.dismissLoading();
				activity.dialog.setPositiveListener(activity.confirmOkListener);
				activity.dialog.setNegativeListener(null);
				activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message),
						DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), reason - 10000));
			} else if (activity.connection == null || !activity.connection.isRunning()) {
				if (!activity.dialog.isLoading()){
					activity.dialog.show();
				}
				long[] devs = new long[1];
				devs[0] = activity.device.serialLow;
				activity.connection = new ConnectRetryController(activity, reason, activity.node, activity.kind,
						devs, activity.deviceListener, activity.statusListener);
				activity.connection.start();
			}
		}
	}
}
