/*
 * Watches incoming frames for the reply to the login sent by ConnectBoxConnectTask and acts only
 * while connectCancelled is set. A reply stops the sender and hides loading. When kindB is above
 * zero it may store the password and ends the screen with RESULT_OK. Otherwise it shows a
 * wrong-password alert whose buttons either keep the screen for another try or leave with -77.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.auth.BoxInfo;
import com.box.satrizon.netservice.auth.ConnectionConfig;

class ConnectBoxRecvListener implements DataListener {
	
	final ActivityUserConnectBox activity;
	
	ConnectBoxRecvListener(ActivityUserConnectBox activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRecv(byte[] bytes, ChannelSettings node, int deviceKind) {	
		ConnectionConfig config = null;
		FrameBlock frame;
		BlockPacket packet;
		String pass;
		BoxInfo boxInfo;
		
		if (deviceKind != activity.deviceKind) return;
		// Kinds 1 and 3 need a node; other kinds go on even with a null node.
		if (deviceKind == 1 && node == null) return;
		if (deviceKind == 3 && node == null) return;
		
		// Only frames with byte 1 equal to 0 and byte 2 equal to 0x4F are handled, so bytes needs
		// at least three elements.
		switch (bytes[1]) {
		case 0:
			switch (bytes[2]) {
			case (byte)0x4F:
				if (activity.connectCancelled) {
					frame = new FrameBlock(bytes);
					
					packet = new BlockPacket();
					packet.parse(frame.payload);
					
					// The paused flag is set before the interrupt, so the sender stops even if the
					// interrupt is swallowed during its sleep.
					activity.connectPaused = true;
					if (activity.connectThread != null && activity.connectThread.isAlive()) {
						activity.connectThread.interrupt();
					}
					
					activity.netHelper.dismissLoading();
					
					// Cleared so a duplicate reply is ignored.
					activity.connectCancelled = false;
					if (packet.kindB > 0) {
						pass = activity.passwordInput.getText().toString();
						boxInfo = null;
						// The record is looked up only when it is needed, to save the password or
						// for kind 3; the key is the box id of activity.node, set by
						// ConnectBoxConnectListener.
						if (activity.savePasswordCheck.isChecked() || deviceKind == 3) {
							boxInfo = activity.boxStore.getDeviceById(activity.node.boxId);
						}
						if (activity.savePasswordCheck.isChecked()) {
							boxInfo.password = pass;
							activity.boxStore.containsDevice(boxInfo);
						}
						
						// Kind 3 also copies the password into the config whose uuid equals
						// the box key. If none matches, no config is saved.
						if (deviceKind == 3) {
							ConnectionConfig[] configs = activity.boxStore.store.loadExternalDevices();
							if (configs != null && configs.length > 0) {
								for (ConnectionConfig c : configs) {
									if (c.uuid == boxInfo.boxMac) {
										config = c;
										break;
									}
								}
								
								if (config != null) {
									config.password = pass;
									activity.boxStore.store.saveExternalDevice(config);
								}
							}
						}
						
						// RESULT_OK tells the caller that the login succeeded.
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
						return;
					}
					
					// The sender is not restarted here; pressing next starts a new one.
					activity.netHelper.setPositiveListener(activity.dialogListener);
					activity.netHelper.setNegativeListener(null);
					activity.netHelper.setNeutralListener(activity.dialogListener2);
					activity.netHelper.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errorPassword));
				}
				break;
			}
		}
	}

	@Override
	public void onLargeDataRecv(String srcName, int size, byte[] buffer) {
	}
}
