package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.iotshome.utility.TcpBridge;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.DetailPacket;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PairRecord;
import com.box.satrizon.netservice.Timestamp;
import com.box.satrizon.netservice.TwoByteRecord;
import com.box.satrizon.utility.Logger;

import java.util.Arrays;

class MediaDataListener implements DataListener {
	final ActivityUserOnvifCamMedia media;
	MediaDataListener(ActivityUserOnvifCamMedia activity){
		media = activity;
	}
	@Override
	public void onLargeDataRecv(String key, int token, byte[] data) {
		// Ignores all large data once the activity is finishing, so no bridge is opened during
		// shutdown.
		if (media.finishing) return;
		if (token == 51501){
			// A 262-byte block beginning 0x24 0x00 0x69 is not forwarded and instead opens the
			// bridge. Every other block on 51501 is queued into the bridge, or dropped if no
			// bridge exists yet.
			if (data.length == 262 && data[0] == 0x24 && data[1] == 0x00 && data[2] == 0x69){
				// The bridge is created at most once, only for device modes above 0, and reports
				// to the activity's deviceListener.
				if (media.deviceMode > 0 && media.socketServer == null){
					media.socketServer = new TcpBridge(5999);
					media.socketServer.setListener(media.deviceListener);
				}
				// Mode 1 posts UI message 4 here; MediaControlTask posts it for other modes when
				// it handles state 2.
				if (media.deviceMode == 1){
					media.uiHandler.sendEmptyMessage(4);
				}
			}else if (media.socketServer != null)
				media.socketServer.enqueue(data);
			
		}else if (token == 5999){
			// Bytes coming from the bridge are sent back on channel 51501, which completes the
			// relay in both directions.
			NetServiceClient.getInstance().sendToHandler(51501, data);
		}
	}
	@Override
	public void onRecv(byte[] content, ChannelSettings node, int kind) {
		// Frames for another kind are dropped, as are kind 1 and kind 3 frames that arrive without
		// a node.
		if (kind != media.kind || (kind == 1 && node == null) || (kind == 3 && node == null)) return;
		switch (content[1]){
		case ( byte ) 0x00:
			if (content[2] == ( byte ) 0x7b){
				// A 0x7b reply ends the connect retries: a live worker in state 1 switches to
				// state 3 with its counter reset.
				if (media.worker != null && media.worker.isAlive() && media.commandState == 1){
					media.commandState = 3;
					media.stopCode = 0;
				}
				
			}else if (content[2] == ( byte ) 0x69){
				FrameBlock doorbell = new FrameBlock(content);
				( new BlockPacket() ).parse(doorbell.payload);
			}else if (content[2] == 0x61){
				FrameBlock mediaReply = new FrameBlock(content);
				BlockPacket mediaStatus = new BlockPacket();
				mediaStatus.parse(mediaReply.payload);
				TwoByteRecord streamReply = new TwoByteRecord();
				streamReply.read(mediaStatus.body, 0);
				// A kindB of 0 shows the mediaConnFail alert; its single button runs
				// negativeListener.
				if (mediaStatus.kindB == 0){
					media.progressDialog.setPositiveListener(media.negativeListener);
					media.progressDialog.setNegativeListener(null);
					media.progressDialog.showAlert(true, media.getString(R.string.dialog_title_message), media.getString(R.string.act_user_doorbell_media_mediaConnFail));
				}else{
					switch (streamReply.first){
					case 6:
						// Reply code 6 with a second value of 1 shows the mediaConnUsed alert and
						// starts nothing.
						if (streamReply.second == 1){
							media.progressDialog.setPositiveListener(media.negativeListener);
							media.progressDialog.setNegativeListener(null);
							media.progressDialog.showAlert(true, media.getString(R.string.dialog_title_message), media.getString(R.string.act_user_doorbell_media_mediaConnUsed));
							break;
						}
						Logger.log("ActivityUserOnvifCamMedia", "Start Video");
						// If the user is already leaving, no stream is started and the worker
						// jumps to the stop sequence at state 4.
						if (media.leaving){
							media.commandState = 4;
							media.stopCode = 0;
							break;
						}
						// Starts the local player, then the stream request. In relayed modes it
						// then sends a 0x68 start frame on channel 51501: mode 2 uses subtype 8
						// with the server number, and mode 1 uses subtype 40 with the serial pair
						// and camera host. Mode 0 sends no frame.
						media.startStream();
						media.sendStreamRequest();
						FrameBlock streamStart = new FrameBlock();
						streamStart.sequence = ( byte ) 0x68;
						if (media.deviceMode == 2){
							Timestamp timestampBlock = new Timestamp();
							timestampBlock.timestamp = media.connectionManager.getServerNo();
							streamStart.payload = timestampBlock.toBytes();
							streamStart.subtype = 8;
							NetServiceClient.getInstance().sendToHandler(51501, streamStart.toBytes());
						}else if (media.deviceMode == 1){
							PairRecord pair = new PairRecord();
							pair.first = media.device.serialHigh;
							pair.second = media.device.serialLow;
							// Arrays.copyOf pads or cuts the camera host bytes to 24.
							pair.payload = Arrays.copyOf(media.device.cameraHost.getBytes(), 24);
							streamStart.payload = pair.toBytes();
							streamStart.subtype = 40;
							NetServiceClient.getInstance().sendToHandler(51501, streamStart.toBytes());
						}
						// The first code-6 reply moves the worker to state 2, which sets
						// requestSent; any later reply just returns it to idle.
						if (!media.requestSent)
							media.commandState = 2;
						else
							media.commandState = 0;
						media.stopCode = 0;
						break;
					case 7:
						// Code 7 is only logged.
						Logger.log("ActivityUserOnvifCamMedia", "Stop Video");
						break;
					}
				}
			}else if (content[2] == 0x76){
				FrameBlock activate = new FrameBlock(content);
				Flag response = new Flag();
				response.readFrom(activate.payload);
				// Value 0 for this device's serial pair tears down the session. stopRequested is
				// set before the interrupt so the worker's loop exits. The alert then shows
				// disconnect message 4 with positiveListener.
				if (response.value == 0 && media.device.serialHigh == response.header.serialHigh && media.device.serialLow == response.header.serialLow){
					media.progressDialog.dismissLoading();
					media.stopRequested = true;
					if (media.worker != null && media.worker.isAlive())
						media.worker.interrupt();
					media.progressDialog.setPositiveListener(media.positiveListener);
					media.progressDialog.setNegativeListener(null);
					media.progressDialog.showAlert(true, media.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(media.getApplicationContext(), 4));
				}
			}else if (content[2] == 0x7e){
				// Acted on only when kind is 2, and only for kindB 1 with a timestamp equal to the
				// node's box id; the teardown is the same as for 0x76.
				if (media.kind == 2){
					FrameBlock status = new FrameBlock(content);
					BlockPacket timestamp = new BlockPacket();
					timestamp.parse(status.payload);
					if (timestamp.kindB == 1 && timestamp.timestamp == media.node.boxId){
						media.progressDialog.dismissLoading();
						media.stopRequested = true;
						if (media.worker != null && media.worker.isAlive())
							media.worker.interrupt();
						media.progressDialog.setPositiveListener(media.positiveListener);
						media.progressDialog.setNegativeListener(null);
						media.progressDialog.showAlert(true, media.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(media.getApplicationContext(), 4));
					}
				}
			}else if (content[2] == 0x1c || content[2] == 0x42){
				FrameBlock update = new FrameBlock(content);
				DetailPacket detail = new DetailPacket();
				detail.parse(update.payload);
				// Detail updates apply when no deviceInfo is held yet, or when serial high, low
				// and type all match it.
				if (media.deviceInfo == null || (detail.header.serialHigh == media.deviceInfo.serialHigh && detail.header.serialLow == media.deviceInfo.serialLow && detail.header.serialType == media.deviceInfo.serialType)){
					// only updates for listed serial codes are applied
					boolean selected = false;
					for (int i = 0; i < ActivityUserOnvifCamMedia.supportedSerialCodes.length; i++){
						if (detail.header.serialCode == ActivityUserOnvifCamMedia.supportedSerialCodes[i]){
							selected = true;
							break;
						}
					}
					if (selected){
						DeviceRecord active = new DeviceRecord();
						active.loadFromDetailPacket(detail);
						// The device is reloaded only when deviceInfo exists and matchesKind
						// reports a difference, so a null deviceInfo stays null here. After
						// reloading, deviceInfo becomes a copy of device and the title is
						// refreshed.
						if (media.deviceInfo != null && !active.matchesKind(media.deviceInfo, detail.header.serialCode)){
							media.device.loadFromDetailPacket(detail);
							media.deviceInfo = media.device.copy();
							media.updateTitle();
						}
					}
				}
			}
			break;
		}
	}
}
