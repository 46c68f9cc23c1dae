/*
 * Keeps the debug device list in step with frames from the service. Record frames 0x42 and 0x1C
 * update the store and may complete a pending camera sign-in. Flag frames 0x76 remove a device
 * when the value is 0 and otherwise request status again. Frames 0x7E on kind 2 drop a device by
 * id and show a disconnect alert. After each list change the adapter gets the store's new selected
 * list and is notified.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.widget.Toast;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

import java.util.ArrayList;

class DebugDeviceNetListener implements DataListener {
	
	final ActivityUserDebugDeviceList activity;
	
	DebugDeviceNetListener(ActivityUserDebugDeviceList activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRecv(byte[] receivedPacket, ChannelSettings node, int deviceKind) {
		FrameBlock frame;
		BlockPacket packet;
		Flag flag;
		DeviceRecord devicemsg;
		ArrayList records;
		int i, n;
		
		if (deviceKind != activity.deviceKind) return;
		if (deviceKind == 1 && node == null) return;
		if (deviceKind == 3 && node == null) return;
		
		switch (receivedPacket[1]) {
		case 0:
			switch (receivedPacket[2]) {
			case (byte)0x42:
				// FALL-THROUGH
			case (byte)0x1C:
				frame = new FrameBlock(receivedPacket);
				
				devicemsg = new DeviceRecord();
				devicemsg.loadFromMessage(frame);
				
				if (activity.deviceStore == null) break;
				if (devicemsg == null) break;
				if (activity.node == null) break;
				// Records are ignored while the screen's kind is 0.
				if (activity.deviceKind == 0) break;
				// Accept records with serialHigh 0 or serialHigh equal to the current node's
				// boxId.
				if (!(devicemsg.serialHigh == 0 || devicemsg.serialHigh == activity.node.boxId)) break;
				// n is 1 only for 0x1C and becomes addOrUpdate's boolean argument, so the two
				// record frames differ only in that flag.
				n = (receivedPacket[2] == (byte)0x1C) ? 1 : 0;
				// The list is rebuilt only when addOrUpdate returns true.
				if (activity.deviceStore.addOrUpdate(devicemsg, (n > 0))) {
					activity.devices = activity.deviceStore.getSelected();
					activity.deviceAdapter.items = activity.devices;
					activity.deviceAdapter.notifyDataSetChanged();
				}
				// clearPending runs for every accepted record, whether or not the list changed.
				activity.deviceStore.clearPending();
				if (activity.pendingDevice == null) break;
				if (devicemsg.serialLow != activity.pendingDevice.serialLow) break;
				// A record finishes sign-in only if its serialLow matches pendingDevice and
				// authPending is still set; clearing the flag first stops later records from
				// acting again.
				if (!activity.authPending) break;
				
				activity.authPending = false;
				// A value of 3 or more opens the media settings screen with the record, node and
				// kind; e.g. 2 shows a short failure toast.
				if (devicemsg.authGrantedFlags >= 3) {
					// Open Media Settings Form
					Intent intent = new Intent(activity, ActivityUserOnvifCamMedia.class);
					intent.putExtra("DEVICE", devicemsg);
					intent.putExtra("NODE", activity.pendingNode);
					intent.putExtra("KIND", activity.pendingKind);
					activity.startActivityForResult(intent, 0);
				} else {
					Toast.makeText(activity.getApplicationContext(), "認證失敗", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case (byte)0x76:
				frame = new FrameBlock(receivedPacket);
				flag = new Flag();
				flag.readFrom(frame.payload);
				
				if (activity.deviceStore == null) break;
				// Value 0 removes the first record whose serialHigh and serialLow both match the
				// flag header; with no match the list is left as is.
				if (flag.value == 0) {
					// Remove the matching device from the list
					i = -1;
					records = activity.deviceStore.records;
					for (n = 0; n < records.size(); n++) {
						DeviceRecord d = (DeviceRecord)records.get(n);
						if (d.serialHigh == flag.header.serialHigh && d.serialLow == flag.header.serialLow) {
							i = n;
							break;
						}
					}
					if (i >= 0) {
						activity.deviceStore.records.remove(i);
						activity.devices = activity.deviceStore.getSelected();
						activity.deviceAdapter.items = activity.devices;
						activity.deviceAdapter.notifyDataSetChanged();
					}
					break;
				}
				// Any nonzero value asks the activity to request device status again.
				activity.requestDeviceStatus();
				break;
				
			case (byte)0x7E:
				if (activity.deviceStore == null) break;
				// Only kind 2 handles this frame.
				if (activity.deviceKind != 2) break;
				frame = new FrameBlock(receivedPacket);
				packet = new BlockPacket();
				packet.parse(frame.payload);
				
				// kindB must be 1, and removeById with packet.timestamp as the id must return
				// true, before the list is refreshed.
				if (packet.kindB != 1) break;
				if (!activity.deviceStore.removeById(packet.timestamp)) break;
				
				activity.devices = activity.deviceStore.getSelected();
				activity.deviceAdapter.items = activity.devices;
				activity.deviceAdapter.notifyDataSetChanged();
				
				activity.deviceStore.clearPending();
				// The alert appends "(4)" to the disconnect text.
				activity.netHelper.showAlert(true,
					activity.getString(R.string.dialog_title_message),
					activity.getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
				break;
			}
			break;
		}
	}

	@Override
	public void onLargeDataRecv(String srcName, int size, byte[] buffer) {
	}
}
