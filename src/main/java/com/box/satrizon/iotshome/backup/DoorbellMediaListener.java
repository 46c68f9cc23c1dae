/*
 * Routes network data to the doorbell media activity by service type and command byte, reading and
 * writing the activity's fields directly. Large payloads of service 5172 or 51499 go to the data
 * queue. Service 51501 payloads become a handler message or go to the decoder. Service 5999
 * payloads are sent back through the client under 51501. onRecv filters control frames by connect
 * kind and dispatches them on aByte[1] and then aByte[2]. Device settings refresh the shown
 * device. A zero signal state or a matching disconnect notice tears down the worker threads and
 * shows an alert. Stream-start replies start audio or video and set streamState.
 */
package com.box.satrizon.iotshome.backup;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.R;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Config;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PairRecord;
import com.box.satrizon.netservice.PlayerProfile;
import com.box.satrizon.netservice.Timestamp;
import com.box.satrizon.netservice.TwoByteRecord;
import com.box.satrizon.utility.Logger;

import java.util.Arrays;

// =============================================================
// DataListener interface implementation
// =============================================================
class DoorbellMediaListener implements DataListener {
    final ActivityUserDoorbellMedia_NoTalkButton activity;

    DoorbellMediaListener(ActivityUserDoorbellMedia_NoTalkButton activity) {
		this.activity = activity;
	}

	/**  
	 * 接收大尺寸資料 
	 */  	
	public void onLargeDataRecv(String ipAddr, int serviceType, byte[] messageBytes) {
    	// Once media has stopped, nothing is handled for any service type.
    	if (activity.mediaStopped)
    		return;
        if (serviceType == 5172 || serviceType == 51499) {
			// While reception is paused, stream payloads are dropped rather than buffered. Null or
			// empty arrays, or a missing queue, also drop them.
			if (activity.receivePaused)
				return;
        	if (messageBytes != null && messageBytes.length > 0) {
				if (activity.dataQueue != null)
					activity.dataQueue.offer(messageBytes);
        	}
    	}
    	else if (serviceType == 51501) {
    		// A 262-byte message beginning 0x24, 0, 0x69 is treated as a control reply and is
    		// never decoded. In connect mode 1 it posts message 4 to the activity handler; in
    		// other modes it is silently dropped. Every other 51501 payload goes to the decoder
    		// when one exists.
    		if (messageBytes.length == 262 && messageBytes[0] == 0x24 && 
    				messageBytes[1] == 0 && messageBytes[2] == 0x69) {
				if (activity.connectMode == 1)
					activity.handler.sendEmptyMessage(4);
    		}
			else if (activity.mediaDecoder != null)
				activity.mediaDecoder.decode(messageBytes);
    	}
        else if (serviceType == 5999)
        	NetServiceClient.getInstance().sendToHandler(51501, messageBytes);
    } 

	/**  
	 * 接收訊號 
	 */  	
	public void onRecv(byte[] aByte, ChannelSettings node, int kindType) {
		// Only frames for the activity's own connect kind are handled. Kinds 1 and 3 also need a
		// node, while kind 2 accepts a null node.
		if (kindType != activity.connectKind || (kindType == 1 && node == null)
			|| (kindType == 3 && node == null))
			return;

		// Only frame group 0 is handled. Its third byte selects the command.
		switch (aByte[1]) {	
		case 0:
    		FrameBlock frame = null;
    		switch (aByte[2]) {
    		// Moves a live stream thread from state 1 to state 3 and restarts stateCounter. Any
    		// other state is left unchanged.
    		case (byte)0x7B:
				if (activity.streamThread != null && activity.streamThread.isAlive() && activity.streamState == 1) {
    				activity.streamState = 3;
    				activity.stateCounter = 0;
				}
    			break;
    		// Both the settings reply and the settings update are read as a Config, so the sender
    		// can be compared with the current device.
    		case 0x1C:
    		case 0x42:
    			frame = new FrameBlock(aByte);
    			Config config = new Config();
    			config.readFrom(frame.payload);
    			// a paired device of the current one reports its state
    			if ((activity.device.serialCode == 7 || activity.device.serialCode == 301)
    					&& (config.header.serialCode == 17 || config.header.serialCode == 302)
    					&& config.header.serialLow == activity.pairedSerial) {
					// For the paired device, pairedFlag is bit 0x02 of speedByte: 0x03 gives true
					// and 0x01 gives false. The break skips the device-matching steps below.
					PlayerProfile profile = new PlayerProfile();
					profile.parse(frame.payload);
					activity.pairedFlag = (profile.speedByte & 0x02) > 0;
					activity.refreshDeviceView();
					break;
				}
				// Settings whose serialHigh, serialLow or serialType differ from the current
				// device are ignored.
				if (activity.device != null && 
					(config.header.serialHigh != activity.device.serialHigh ||
						config.header.serialLow != activity.device.serialLow ||
						config.header.serialType != activity.device.serialType)) {
					break; }

				// A DeviceRecord is built only when the sender's serial code appears in
				// DEVICE_TYPES.
				boolean listed = false;
				for (int i = 0; i < ActivityUserDoorbellMedia_NoTalkButton.DEVICE_TYPES.length; i++) {
					if (config.header.serialCode == ActivityUserDoorbellMedia_NoTalkButton.DEVICE_TYPES[i]) {
						listed = true;
						break;
					}
				}
				if (listed) {
					DeviceRecord record = new DeviceRecord();
					record.loadFromConfig(config);

					if (activity.device != null) {
						// restoreExtra copies the old extraData into the first new record only,
						// then clears itself.
						if (activity.restoreExtra) {
							record.extraData = activity.device.extraData;
							activity.restoreExtra = false;
						}
						// The entry and the view change only when the new record does not match
						// the current device for this serial code. device is then read back from
						// deviceEntry instead of being set to record.
						if (!record.matchesKind(activity.device, config.header.serialCode)) {
							activity.deviceEntry.setDevice(record);
							activity.device = activity.deviceEntry.getDevice();
							activity.refreshDeviceView();
						}
					}
				}
    			break;
    		case 0x76: // 訊號狀態
    			FrameBlock frame2 = new FrameBlock(aByte);
				Flag flag2 = new Flag();
				flag2.readFrom(frame2.payload);
				
				// A value of 0 for this entry's serial ends the session. It marks the request
				// answered, dismisses loading, sets disconnected and interrupts each live worker
				// thread. It then shows an alert whose positive button runs disconnectListener.
				if (flag2.value == 0 && activity.deviceEntry.serialHigh == flag2.header.serialHigh
						&& activity.deviceEntry.serialLow == flag2.header.serialLow) {
					activity.responded = true;
        			activity.messageDialog.dismissLoading();
					activity.disconnected = true;
				    if (activity.streamThread != null && activity.streamThread.isAlive()) 
						activity.streamThread.interrupt();
				    if (activity.videoThread != null && activity.videoThread.isAlive()) 
						activity.videoThread.interrupt();
					if (activity.playThread != null && activity.playThread.isAlive()) 
						activity.playThread.interrupt();
				    if (activity.recordThread != null && activity.recordThread.isAlive()) 
						activity.recordThread.interrupt();

					activity.messageDialog.setPositiveListener(activity.disconnectListener);
        			activity.messageDialog.setNegativeListener(null);
        			String sysP_1 =activity.getString(R.string.dialog_content_disconnect);
    		    	// The alert text is the disconnect string followed by the suffix "(4)".
    		    	String sysP_3 ="("+4+")";
        			activity.messageDialog.showAlert(true, activity.getString(R.string.dialog_title_message), (sysP_1+sysP_3));
				}
    			break;
    		case 0x69: // 同步通報
    			frame = new FrameBlock(aByte);
    			BlockPacket packet = new BlockPacket();
    			packet.parse(frame.payload);
    			break;
    		case 0x61: // 開始串流音訊/視訊
    			frame = new FrameBlock(aByte);
    			BlockPacket blockB = new BlockPacket();
    			blockB.parse(frame.payload);
        		// sig.first selects the media command and sig.second its outcome. In commands 1, 3
        		// and 6, an outcome of 1 shows the connection-in-use alert instead of starting
        		// anything.
        		TwoByteRecord sig = new TwoByteRecord();
        		sig.read(blockB.body, 0); 
        		
				switch (sig.first) {
				case 1: // 語音訊號傳輸開始
					if (sig.second == 1) {
						activity.responded = true;
	        			activity.messageDialog.setPositiveListener(activity.connUsedListener);
	        			activity.messageDialog.setNegativeListener(null);
	            		activity.messageDialog.showAlert(true, activity.getString(R.string.dialog_title_message),
						activity.getString(R.string.act_user_doorbell_media_mediaConnUsed));
     				}
					else {
        				Logger.log("ActivityUserDoorbellMedia_NoTalkButton", "Start Sound Talk");
        				// With an exit pending, the stream moves to state 6 and audio is not
        				// started.
        				if (activity.exitPending) {
        					activity.streamState = 6;
        					activity.stateCounter = 0;
					    } else {
        				activity.prepareAudio(); activity.startAudio();
        				// streamState becomes 0 when soundOff is set and 2 otherwise. The loading
        				// dialog closes only on this path.
        				activity.streamState = activity.soundOff ? 0 : 2;
        				activity.stateCounter = 0;
						activity.responded = true;
        				activity.messageDialog.dismissLoading();
					    }
	    			}
					break;
				case 3: // 僅傳輸聲音
					if (sig.second == 1) {
						activity.responded = true;
	        			activity.messageDialog.setPositiveListener(activity.connUsedListener);
	        			activity.messageDialog.setNegativeListener(null);
	            		activity.messageDialog.showAlert(true, activity.getString(R.string.dialog_title_message),
						activity.getString(R.string.act_user_doorbell_media_mediaConnUsed));
	     			}
					else {
        				Logger.log("ActivityUserDoorbellMedia_NoTalkButton", "Start Sound Listen");
						activity.prepareAudio(); activity.startAudio();
						// Listen-only also starts audioTrack playback, which the talk command does
						// not do here.
						if (activity.audioTrack != null) activity.audioTrack.play();
        				activity.streamState = activity.soundOff ? 0 : 2;
        				activity.stateCounter = 0;
						activity.responded = true;
        				activity.messageDialog.dismissLoading();
	    			}
            		break;
				case 5: // 停止傳輸/接收語音
	        		Logger.log("ActivityUserDoorbellMedia_NoTalkButton", "Stop Sound");
            		break;
				case 6: // 開始接收視訊
					if (sig.second == 1) {
						activity.responded = true;
	        			activity.messageDialog.setPositiveListener(activity.connUsedListener);
	        			activity.messageDialog.setNegativeListener(null);
	            		activity.messageDialog.showAlert(true, activity.getString(R.string.dialog_title_message),
						activity.getString(R.string.act_user_doorbell_media_mediaConnUsed));
	    			}
					else {
        				Logger.log("ActivityUserDoorbellMedia_NoTalkButton", "Start Video");
        				if (activity.exitPending) {
        					activity.streamState = 6;
        					activity.stateCounter = 0;
					    } else {
	    				// The video request goes back through the client's 51501 handler as a
	    				// sequence-104 frame. Mode 2 sends the session start time with subtype 8.
	    				// Mode 1 sends the entry's serial pair and access code with subtype 0x28.
	    				// Any other mode sends nothing, but the stream still moves to state 4.
	    				activity.prepareVideo();
	    				FrameBlock frame1 = new FrameBlock();
	    				frame1.sequence = 104;    
	    				if (activity.connectMode == 2) {
	    					Timestamp stamp = new Timestamp();
	    	    			stamp.timestamp = activity.mediaSession.getStartTime();
	    	    			frame1.payload = stamp.toBytes();
	    	    			frame1.subtype = 8;
	    					byte[] bytes = frame1.toBytes();
	    					NetServiceClient.getInstance().sendToHandler(51501, bytes);
	    				}
	    				else if (activity.connectMode == 1) {
	    			    	PairRecord pair = new PairRecord();
	    					pair.first = activity.deviceEntry.serialHigh;
	    					pair.second = activity.deviceEntry.serialLow;
	    					// Arrays.copyOf fixes the code at 24 bytes, padding with zeros or
	    					// cutting. A 6-byte code becomes those 6 bytes plus 18 zeros.
	    					pair.payload =  Arrays.copyOf(activity.deviceEntry.accessCode.getBytes(), 24);
	    			    	frame1.payload = pair.toBytes();
	    					frame1.subtype = 0x28;
	    					byte[] bytes = frame1.toBytes();
	    					NetServiceClient.getInstance().sendToHandler(51501, bytes);
	    				}
			    	    activity.streamState = 4;
			    	    activity.stateCounter = 0; 
					    }
	    			}
            		break;	
				case 7: // 停止傳輸/接收視訊
	        		Logger.log("ActivityUserDoorbellMedia_NoTalkButton", "Stop Video");
            		break;
				}				
				break;
			case 0x7E: // disconnect notice
				// Only connect kind 2 acts on this notice, and only when kindB is 1 and the
				// timestamp equals hostNode.boxId. The teardown then matches the 0x76 case.
				if (activity.connectKind == 2) {
					FrameBlock frameC = new FrameBlock(aByte);
					BlockPacket blockC = new BlockPacket();
					blockC.parse(frameC.payload);
					if (blockC.kindB == 1 && blockC.timestamp == activity.hostNode.boxId) {
						activity.responded = true;
						activity.messageDialog.dismissLoading();
						activity.disconnected = true;
					    if (activity.streamThread != null && activity.streamThread.isAlive()) 
							activity.streamThread.interrupt();
					    if (activity.videoThread != null && activity.videoThread.isAlive()) 
							activity.videoThread.interrupt();
						if (activity.playThread != null && activity.playThread.isAlive()) 
							activity.playThread.interrupt();
					    if (activity.recordThread != null && activity.recordThread.isAlive()) 
							activity.recordThread.interrupt();

						activity.messageDialog.setPositiveListener(activity.disconnectListener);
						activity.messageDialog.setNegativeListener(null);
	        			// Same alert text as for the zero signal state: the disconnect string plus
	        			// "(4)".
	        			String sysP_1 =activity.getString(R.string.dialog_content_disconnect);
    		    		String sysP_2 ="("+4+")";
    		    		activity.messageDialog.showAlert(true, activity.getString(R.string.dialog_title_message), (sysP_1+sysP_2));
     				}
				}
				break;
			}
		}  	
	}
}
