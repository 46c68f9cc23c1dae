/*
 * Parses incoming frames for the IR list screen and keeps the device store and the list view in
 * step. Frames are dispatched on data[1] and then data[2]. Two codes carry a device record to
 * merge. One carries a flag that either triggers a full refetch or deletes one record. One removes
 * a device by id, on kind 2 only. After each store change, the store's selection is handed to the
 * adapter again.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

class IrListRecvListener implements DataListener {
	final ActivityUserIRList activity;
	
	IrListRecvListener(ActivityUserIRList activity){
		this.activity = activity;
	}
	
	@Override
	public void onRecv(byte[] data, ChannelSettings channel, int kind) {
		if(kind != activity.kind) return;
		// Kinds 1 and 3 need a channel, while other kinds are processed even with a null channel.
		if(kind == 1 && channel == null) return;
		if(kind == 3 && channel == null) return;
		
		// Indexing assumes at least three bytes, since data[1] and data[2] are read before
		// anything else is checked.
		switch (data[1]) {
		case 0:
			switch (data[2]) {
			case 0x1c:
			case 0x42:
			{
				FrameBlock block = new FrameBlock( data );
				
				DeviceRecord record = new DeviceRecord();
				record.loadFromMessage(block);
				// A record is accepted only once the store and node exist, and only if its
				// serialHigh is 0 or equals node.boxId.
				if(activity.deviceStore != null && record != null == true &&
						activity.node != null && activity.kind != 0 && 
						(record.serialHigh == 0 || record.serialHigh == activity.node.boxId)){
					// A pending icon mapping that matches serialHigh/serialLow sets the record's
					// iconIndex. The mapping is then removed, so it applies only once.
					if(activity.itemStates.size() > 0){ //如果可以對應圖片集狀態
						int hitIndex = -1;
						// This is a linear search, and only the first mapping that matches is
						// used.
						for(int i = 0; i < activity.itemStates.size(); i++){
							IconMapping mapping = (IconMapping)activity.itemStates.get(i);
							if(mapping.nodeId == record.serialHigh && mapping.nodeSub == record.serialLow){
								hitIndex = i;
								break;
							}
						}
						if(hitIndex >= 0){
							IconMapping mapping = (IconMapping)activity.itemStates.get(hitIndex);
							record.iconIndex = mapping.iconIndex; //設定圖片組號
						}
						if(hitIndex >= 0) activity.itemStates.remove(hitIndex); //從對應狀態表移除
					}
					// The second argument is true only for code 0x1c, so the two record codes
					// merge differently.
					if(activity.deviceStore.addOrUpdate(record, data[2] == 0x1c)){ //如果成功合併到設備表
						activity.devices = activity.deviceStore.getSelected(); //查詢目標設備
						activity.adapter.items = activity.devices;
						activity.adapter.notifyDataSetChanged();
					}
					// Pending state is cleared whether or not the merge changed the store.
					activity.deviceStore.clearPending();
				}
				break;
			}
			case 0x76:
			{
				FrameBlock block = new FrameBlock( data );
				
				Flag flag = new Flag();
				flag.readFrom( block.payload );
				if(activity.deviceStore != null == true){
					// A nonzero flag asks for the whole list again instead of editing the store
					// locally.
					if(flag.value != 0){
						activity.requestDeviceList();
					}
					else{
						int recIndex = -1;
						// Only the first record whose serial pair matches the flag header is
						// removed.
						for(int i = 0; i < activity.deviceStore.records.size(); i++){
							
							DeviceRecord record = (DeviceRecord)activity.deviceStore.records.get(i);
							if(record.serialHigh == flag.header.serialHigh && record.serialLow == flag.header.serialLow){
								recIndex  = i;
								break;
							}
						}
						if(recIndex >= 0){
							activity.deviceStore.records.remove( recIndex );
							activity.devices = activity.deviceStore.getSelected();
							activity.adapter.items = activity.devices;
							activity.adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
			case 0x7e:
			{
				//設備移除
				if(activity.deviceStore != null == true && activity.kind == 2){
					
					FrameBlock info = new FrameBlock(data);
					BlockPacket packet = new BlockPacket();
					packet.parse(info.payload);
					if(packet.kindB == 1){
						// packet.timestamp is used as the id to remove, and nothing is refreshed
						// or shown if no record matches.
						if(activity.deviceStore.removeById(packet.timestamp)){
							activity.devices = activity.deviceStore.getSelected();
							activity.adapter.items = activity.devices;
							activity.adapter.notifyDataSetChanged();
							
							activity.deviceStore.clearPending();
							
							// The alert shows the disconnect text with a fixed suffix of (4).
							activity.waitDialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_disconnect) + "(" + 4 + ")");
						}
					}
				}
				break;
			}
			}
			break;
		}
	}

	@Override
	public void onLargeDataRecv(String tag, int kind, byte[] data) {
	}
}
