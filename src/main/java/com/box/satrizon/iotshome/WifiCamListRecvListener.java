/*
 * Applies incoming packets to the camera list. It accepts only packets whose kind matches the
 * screen and, for kinds 1 and 3, that carry a node. Type 118 flags remove the matching device when
 * the flag is 0, or else trigger a full list request. Type 126 notices for kind 2 remove a record
 * by id and report a disconnect. Types 28 and 66 carry a device record to add or update. After
 * every change the adapter receives a fresh selection and is notified.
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

class WifiCamListRecvListener implements DataListener{
	final ActivityUserWifiCamList activity;
	
	WifiCamListRecvListener(ActivityUserWifiCamList activity){
		this.activity = activity;
	}
	
	public void onRecv(byte[] data
			, ChannelSettings node
			, int kind) {
		if(kind == activity.kind && (kind != 1 || node != null) && (kind != 3 || node != null)){
			// Only messages whose byte 1 is 0 are handled; byte 2 then selects the packet type.
			switch(data[1]){
			case 0 :
				if(data[2] == 118){
					FrameBlock fr = new FrameBlock(data);
					Flag flag = new Flag();
					
					flag.readFrom(fr.payload);
							
					if(activity.deviceList != null)
						if(flag.value == 0){
							int si;
							
							si = -1;
							ArrayList<DeviceRecord> rl = activity.deviceList.records;
							// Linear search on serialHigh and serialLow where the first match
							// wins. If no record matches, si stays -1 and the list is left alone.
							for(int i=0; i<rl.size(); i++){
								DeviceRecord rr = rl.get(i);
								if(rr.serialHigh == flag.header.serialHigh
										&& rr.serialLow == flag.header.serialLow){
									si = i;
									break;
								}
							}
							
							if(si >= 0){
								activity.deviceList.records.remove(si);
								activity.adapter.items = activity.deviceList.getSelected();
								activity.adapter.notifyDataSetChanged();
							}	
						}else{
							activity.sendListRequest();
						}
					
				}else if(data[2] == 126){
					if(activity.kind == 2 && activity.deviceList != null){
						FrameBlock fr = new FrameBlock(data);
						BlockPacket bk = new BlockPacket();
						bk.parse(fr.payload);
						
						if(bk.kindB == 1){
							// The list refresh, the clearing of pending state and the alert happen
							// only when a record with that id was actually removed. The alert text
							// ends in "(4)".
							if(activity.deviceList.removeById(bk.timestamp)){
								activity.adapter.items = activity.deviceList.getSelected();
								activity.adapter.notifyDataSetChanged();
								activity.deviceList.clearPending();
								activity.progressHelper.showAlert(true
										, activity.getString(R.string.dialog_title_message)
										, activity.getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
							}
						}
					}
				}else if(data[2] == 28 || data[2] == 66){
					FrameBlock fr = new FrameBlock(data);
					DeviceRecord rc = new DeviceRecord();
					
					rc.loadFromMessage(fr);
				
					// Screens of kind 0 ignore record packets, as does any screen before both the
					// store and the node exist.
					if(activity.deviceList != null && rc != null && activity.node != null && activity.kind != 0){
						// A serialHigh of 0 is accepted from any node; otherwise it must equal the
						// current node's boxId.
						if(rc.serialHigh == 0 || rc.serialHigh == activity.node.boxId){		
							// Type 28 passes true and type 66 passes false. The adapter is
							// refreshed only when addOrUpdate reports a change, but pending state
							// is cleared either way.
							if(activity.deviceList.addOrUpdate(rc, data[2] == 28)){
								activity.adapter.items = activity.deviceList.getSelected();
								activity.adapter.notifyDataSetChanged();
							}
							activity.deviceList.clearPending();
							
							// reloading is set by the auth dialog. The selected device's next
							// accepted record clears it and opens the media screen when
							// onvifStatus is 3 or more, or shows a toast otherwise.
							if(activity.reloading && rc.serialLow == activity.selectedDevice.serialLow){
								// Cleared first so each auth attempt leads to one outcome only:
								// the media screen or the toast.
								activity.reloading = false;
								if(rc.authGrantedFlags >= 3){
									Intent intent = new Intent(activity, ActivityUserOnvifCamMedia.class);
									intent.putExtra("DEVICE" , rc);
									intent.putExtra("NODE", activity.node);
									intent.putExtra("KIND", activity.kind);
									activity.startActivityForResult(intent, 0);
								}else{
									Toast.makeText(activity.getApplicationContext(), "認證失敗", Toast.LENGTH_SHORT).show();
								}
							}
						}		
					}
				}
				break;
			}
		}
	}

	public void onLargeDataRecv(String mac, int type, byte[] data) {
		
	}
}
