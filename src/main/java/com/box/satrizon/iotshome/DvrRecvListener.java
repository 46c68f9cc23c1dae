/*
 * Keeps the DVR screen's camera list in step with incoming frames. Only frames whose kind equals
 * dvr.kind and whose byte 1 is 0 are read, and byte 2 picks the message. 0x76 removes a record or
 * asks for the list again, 0x7e (kind 2 only) drops a record and shows disconnect code 4, and 0x1c
 * or 0x42 add or update a record. Each change reassigns cameraAdapter.items from
 * cameraList.getSelected() before notifyDataSetChanged.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

import java.util.ArrayList;

class DvrRecvListener implements DataListener {
	final ActivityUserOverheaddoor2VSrcDVR dvr;
	
	DvrRecvListener(ActivityUserOverheaddoor2VSrcDVR dvr) {
		this.dvr = dvr;
	}
	
	@Override
	public void onLargeDataRecv(String arg0, int arg1, byte[] arg2) {
		// not used
	}

	@Override
	public void onRecv(byte[] data, ChannelSettings node, int kind) {
		if(kind == dvr.kind) {
			// Kinds 1 and 3 need a node; other matching kinds are read even when node is null.
			if(kind == 1 && node == null)
				return;
			
			if(kind == 3 && node == null)
				return;
			
			switch(data[1]) {
			case 0:
				switch(data[2]) {
				case 0x76:
					FrameBlock frameC = new FrameBlock(data);
					Flag flag = new Flag();
					flag.readFrom(frameC.payload);
					
					if(dvr.cameraList != null) {
						// Flag value 0 removes the record whose serialHigh and serialLow equal the
						// flag header. Any other value asks for the whole list again.
						if(flag.value == 0) {
							ArrayList<DeviceRecord> records = dvr.cameraList.records;
							int i;
							int found = -1;
							
							for(i = 0; i < records.size(); i++) {
								DeviceRecord others = records.get(i);
								
								if(others.serialHigh == flag.header.serialHigh && others.serialLow == flag.header.serialLow) {
									found = i;
									
									break;
								}
							}
							
							// found stays -1 when no record matches, and then neither the list nor
							// the adapter changes.
							if(found >= 0) {
								dvr.cameraList.records.remove(found);
								dvr.cameraAdapter.items = dvr.cameraList.getSelected();
								dvr.cameraAdapter.notifyDataSetChanged();
							}
						} else {
							dvr.requestCameraList();
						}
					}
					
					break;
				case 0x7e:
					if(dvr.kind == 2) {
						FrameBlock frameBlock = new FrameBlock(data);
						BlockPacket blockPacket = new BlockPacket();
						blockPacket.parse(frameBlock.payload);
						
						if(blockPacket.kindB == 1) {
							// removeById gets the packet's timestamp. The adapter refresh and the
							// alert happen only when a record was actually removed.
							if(dvr.cameraList != null && dvr.cameraList.removeById(blockPacket.timestamp)) {
								dvr.cameraAdapter.items = dvr.cameraList.getSelected();
								dvr.cameraAdapter.notifyDataSetChanged();
								dvr.cameraList.clearPending();
								dvr.loadingDialog.showAlert(
									true, 
								  	dvr.getString(R.string.dialog_title_message),
								  	DisconnectMessages.getDisconnectMessage(dvr.getApplicationContext(), 4));
							}
						}
					}
					break;
				case 0x1c:
				case 0x42:
					
					FrameBlock frameA = new FrameBlock(data);
					DeviceRecord dev = new DeviceRecord();
					dev.loadFromMessage(frameA);
					
					if(dvr.cameraList != null && dev != null && dvr.node != null && dvr.kind != 0) {
						// A record is taken when serialHigh is 0 or equals node.boxId. Any
						// other record is dropped without clearing pending state.
						if(dev.serialHigh == 0L || dev.serialHigh == dvr.node.boxId) {
							// Message 0x1c passes true to addOrUpdate and 0x42 passes false. The
							// adapter refreshes only when addOrUpdate reports a change.
							if(dvr.cameraList.addOrUpdate(dev, data[2] == 0x1c ? true : false)) {
								dvr.cameraAdapter.items = dvr.cameraList.getSelected();
								dvr.cameraAdapter.notifyDataSetChanged();
							}
							
							// Pending state is cleared for each accepted record, whether or not
							// addOrUpdate changed anything.
							dvr.cameraList.clearPending();
						}
					}
					
					break;
				default:
					break;
				}
				break;
			default:
				break;
			} 
		}
	}

}
