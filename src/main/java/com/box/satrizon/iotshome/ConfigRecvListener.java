/*
 * Parses incoming frames for the config screen, and acts only on frames whose kind matches the
 * activity's current kind. A frame with bytes[1] 0 and bytes[2] 28 or 66 carries a DeviceRecord.
 * That record is merged into the session when its serial matches the activity's device. A frame
 * with bytes[2] 118 or 126 can raise the dialog for disconnect message 4.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

class ConfigRecvListener implements DataListener {
	
	final ActivityUserJuPadConfig activity;
	
	ConfigRecvListener(ActivityUserJuPadConfig activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLargeDataRecv(String path, int option, byte[] data) {}
	
	@Override
	public void onRecv(byte[] bytes, ChannelSettings node, int kind) {
		if (kind != activity.kind) return;
		// Kinds 1 and 3 need a node. Kind 2 frames are processed even when node is null.
		if ((kind == 1 && node == null) || (kind == 3 && node == null)) return;
		// Only bytes[1] 0 is handled. The array must hold at least three bytes, or the indexing
		// throws.
		switch (bytes[1]) {
		case 0:
			if (bytes[2] == 28 || bytes[2] == 66) {
				FrameBlock frame = new FrameBlock(bytes);
				DeviceRecord devx = new DeviceRecord();
				devx.loadFromMessage(frame);
				// Records for other devices are dropped, and nothing is merged before the session
				// exists.
				if (activity.session != null && devx != null && devx.serialHigh == activity.device.serialHigh && devx.serialLow == activity.device.serialLow) {
					// The flag passed to addOrUpdate is true for 28 frames and false for 66
					// frames.
					activity.session.addOrUpdate(devx, bytes[2] == 28);
					activity.adapter.items = activity.session.getSelected();
					activity.adapter.notifyDataSetChanged();
					// Pending is cleared after the refresh, because the list has already been
					// rebuilt here.
					activity.session.clearPending();
				}
			} else if (bytes[2] == 118) {
				FrameBlock frame = new FrameBlock(bytes);
				Flag fx = new Flag();
				fx.readFrom(frame.payload);
				// A flag value of 0 for this device's serial ends the loading state and shows
				// message 4 with only an OK listener.
				if ( fx.value == 0 && activity.device.serialHigh == fx.header.serialHigh && activity.device.serialLow == fx.header.serialLow ) {
					activity.dialog.dismissLoading();
					activity.dialog.setPositiveListener(activity.confirmOkListener);
					activity.dialog.setNegativeListener(null);
					activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message),
							DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
				}
			} else if (bytes[2] == 126) {
				// 126 reports are read only on kind 2. They must match the node's boxId.
				if (activity.kind == 2) {
					FrameBlock frame = new FrameBlock(bytes);
					BlockPacket report = new BlockPacket();
					report.parse(frame.payload);
					if (report.kindB == 1 && report.timestamp == activity.node.boxId) {
						activity.dialog.dismissLoading();
						activity.dialog.setPositiveListener(activity.confirmOkListener);
						activity.dialog.setNegativeListener(null);
						activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message),
								DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
					}
				}
			}
			break;
		}
	}
}
