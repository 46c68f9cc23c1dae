/*
 * Handles data for the camera media screen. Large data of type 51501 is either a 262-byte
 * readiness packet or media bytes queued to the local server. Type 5999 is passed back to the
 * client as type 51501. Small packets are taken only when their kind matches the screen and, for
 * kinds 1 and 3, a node is present. Byte 2 then selects a config update, a session reply, a
 * removal flag or a box removal notice.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Config;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.TwoByteRecord;

class WifiCamMediaRecvListener implements DataListener{
	final ActivityUserWifiCamMedia media;
	
	WifiCamMediaRecvListener(ActivityUserWifiCamMedia media){
		this.media = media;
	}
	
	public void onLargeDataRecv(String mac, int type, byte[] data) {
		if(type == 51501){
			// The readiness packet is recognised by length 262 and the first three bytes 0x24 0x00
			// 0x69. It posts message 0 only in mode 1 and is dropped otherwise.
			if(data.length == 262 && data[0] == 0x24
					&& data[1] == 0x00
					&& data[2] == 0x69){
				if(media.connectionMode == 1){
					media.messageHandler.sendEmptyMessage(0);
				}
			}else{
				// Every other packet of this type is queued for the local server, or dropped when
				// no server exists.
				if(media.localServer != null){
					media.localServer.enqueue(data);
				}
			}
		}else if(type == 5999){
			// The client's handler receives this data tagged 51501.
			NetServiceClient.getInstance().sendToHandler(51501, data);
		}
	}

	public void onRecv(byte[] data, ChannelSettings node, int kind) {
		if(kind == media.deviceKind && (kind != 1 || node != null) && (kind != 3 || node != null)){
			switch(data[1]){
			case 0 :
				if(data[2] == 28 || data[2] == 66){
					FrameBlock fr = new FrameBlock(data);
					Config cfg = new Config();
					
					cfg.readFrom(fr.payload);
					
					boolean keep = false;
					
					// A config is considered only when there is no backup yet, or when its serial
					// high, serial low and serial type all equal the backup's.
					if(media.deviceBackup == null 
							|| (cfg.header.serialHigh == media.deviceBackup.serialHigh
								&& cfg.header.serialLow == media.deviceBackup.serialLow
								&& cfg.header.serialType == media.deviceBackup.serialType)){
						for(int i=0; i<ActivityUserWifiCamMedia.supportedKinds.length; i++){
							if(cfg.header.serialCode == ActivityUserWifiCamMedia.supportedKinds[i]){
								keep = true;
								break;
							}
						}

						// Only when a backup exists is the current device reloaded from the config
						// and a new backup copied from it.
						if(keep){
							DeviceRecord dev = new DeviceRecord();
							dev.loadFromConfig(cfg);
							
							if(media.deviceBackup != null){
								media.device.loadFromConfig(cfg);
								media.deviceBackup = media.device.copy();
							}
						}
					}
				}else if(data[2] == 105){
					FrameBlock fr = new FrameBlock(data);
					BlockPacket bk = new BlockPacket();
					
					bk.parse(fr.payload);
				}else if(data[2] == 97){
					FrameBlock fr = new FrameBlock(data);
					BlockPacket bk = new BlockPacket();
					TwoByteRecord tb = new TwoByteRecord();
							
					bk.parse(fr.payload);
					
					// The block body is read from offset 0 into the first and second fields
					// checked below.
					tb.read(bk.body, 0);

					// kindB 0 reports a failed media connection. Otherwise first equal to 6 with
					// second equal to 1 reports the stream as in use. Any other second sends a
					// device request and sets exitState 2, and other first values do nothing.
					if(bk.kindB == 0){
						media.progressWidget.setPositiveListener(media.dialogClickListener);
						media.progressWidget.setNeutralListener(null);
						media.progressWidget.showAlert(true, media.getString(R.string.dialog_title_message), media.getString(R.string.act_user_doorbell_media_mediaConnFail));
					}else{
						switch(tb.first){
						case 6 :
							if(tb.second == 1){
								media.progressWidget.setPositiveListener(media.dialogClickListener);
								media.progressWidget.setNeutralListener(null);
								media.progressWidget.showAlert(true, media.getString(R.string.dialog_title_message), media.getString(R.string.act_user_doorbell_media_mediaConnUsed));
							}else{
								media.sendDeviceRequest();
								media.exitState = 2;
							}
							break;
						}
					}
				}else if(data[2] == 118){
					FrameBlock fr = new FrameBlock(data);
					Flag flag = new Flag();
					
					flag.readFrom(fr.payload);
					
					// Alerts only when the flag is 0 and both serials match the current device.
					// The text is disconnect message 4.
					if(flag.value == 0 && media.device.serialHigh == flag.header.serialHigh
							&& media.device.serialLow == flag.header.serialLow){
						media.progressWidget.setPositiveListener(media.dialogClickListener);
						media.progressWidget.setNeutralListener(null);
						media.progressWidget.showAlert(true
								, media.getString(R.string.dialog_title_message)
								, DisconnectMessages.getDisconnectMessage(media.getApplicationContext(), 4));
					}
				}else if(data[2] == 126){
					// Acted on only for kind 2, and only when the timestamp equals the node's
					// boxId.
					if(media.deviceKind == 2){
						FrameBlock fr = new FrameBlock(data);
						BlockPacket bk = new BlockPacket();
						
						bk.parse(fr.payload);
						if(bk.kindB == 1 && bk.timestamp == media.nodeInfo.boxId){
							media.progressWidget.setPositiveListener(media.dialogClickListener);
							media.progressWidget.setNeutralListener(null);
							media.progressWidget.showAlert(true
									, media.getString(R.string.dialog_title_message)
									, DisconnectMessages.getDisconnectMessage(media.getApplicationContext(), 4));
						}
					}
				}
				break;
			}	
		}
	}
}
