/*
 * Turns incoming network frames into changes of the shared ActivityUserDoorbellMedia state. onRecv
 * handles control frames in several ways. It filters config and record updates by device serial
 * and media code, and tears the session down on disconnect or stop frames. It answers channel
 * replies by moving activity.doorbellState, which MediaStateLoop polls to send the next request.
 * onLargeDataRecv routes bulk data by sequence number: audio goes into the activity's queue,
 * packets on 51501 start the stream or go to discovery, and data on 5999 is sent back out to
 * handler 51501.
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
import com.box.satrizon.netservice.PairRecord;
import com.box.satrizon.netservice.Record2;
import com.box.satrizon.netservice.Timestamp;
import com.box.satrizon.netservice.TwoByteRecord;
import com.box.satrizon.utility.Logger;

import java.util.Arrays;

/**
 * Holds only the activity reference; every value it reads or writes lives on the activity, shared
 * with MediaStateLoop and the media threads.
 */
class DoorbellMediaReceiver implements DataListener {
	final ActivityUserDoorbellMedia activity;
	
	DoorbellMediaReceiver(ActivityUserDoorbellMedia a)
	{
		activity = a;
	}
	
	@Override
	public void onRecv(byte[] data, ChannelSettings src, int type) {
		// Frames of another connection kind are ignored, and kinds 1 and 3 also need a source
		// channel, so such a frame with a null src is dropped.
		if(type!=activity.kind)return;
		
		if(type==1 && src==null) return;
		if(type==3 && src==null) return;
		
		boolean used=false;
		// Only frames with data[1] equal to 0 are handled, and data[2] then selects the command.
		switch( data[1] )
		{
		case 0: //control
			if(data[2]==28 || data[2]==66){ //device configuration
				FrameBlock fb = new FrameBlock(data);
				Config cf = new Config();
				cf.readFrom(fb.payload);
				// Once a device is known, a config whose serial high, low or type differs is
				// ignored; before that every config passes this check.
				if(activity.deviceInfo!=null && (cf.header.serialHigh!=activity.deviceInfo.serialHigh || cf.header.serialLow!=activity.deviceInfo.serialLow || cf.header.serialType!=activity.deviceInfo.serialType)) break;
				
				used = false;
				// Linear search of mediaCodes: the config is used only if its serialCode appears
				// in the array, so any other code ends the case here.
				for(int i=0; i<ActivityUserDoorbellMedia.mediaCodes.length; i++){
					if(cf.header.serialCode==ActivityUserDoorbellMedia.mediaCodes[i]){
						used = true;
						break;
					}
				}
				if(!used) break;
				
				DeviceRecord r = new DeviceRecord();
				r.loadFromConfig(cf);
				
				// With no deviceInfo yet, the parsed record is discarded and nothing is stored.
				if(activity.deviceInfo!=null){
					// After a pause the new record inherits flagAf from the current one, and
					// paused is cleared so this happens once per pause.
					if(activity.paused){
						r.flagAf = activity.deviceInfo.flagAf; //keep the setting of the current record
						activity.paused = false;
					}
					
					// The live device is reloaded and the views refreshed only when the incoming
					// record no longer matches the current one for this serialCode.
					if(!r.matchesKind(activity.deviceInfo, cf.header.serialCode)){
						activity.device.loadFromConfig(cf);
						activity.deviceInfo = activity.device.copy();
						activity.refreshDeviceViews();
					}
				}
			}else if( data[2]==-77 || data[2]==-70){ //device record
				FrameBlock fb = new FrameBlock(data);
				Record2 r2 = new Record2();
				r2.readFrom(fb.payload);
				// A record must match the current device's serial and carry a media serialCode,
				// the same filter as the config path.
				if( r2.header.serialHigh!=activity.deviceInfo.serialHigh || r2.header.serialLow!=activity.deviceInfo.serialLow || r2.header.serialType!=activity.deviceInfo.serialType ) break;
				used = false;
				for(int i=0; i<ActivityUserDoorbellMedia.mediaCodes.length; i++){
					if(r2.header.serialCode==ActivityUserDoorbellMedia.mediaCodes[i]){
						used = true;
						break;
					}
				}
				if(!used)break;
				
				// Both the live device and deviceInfo take the record, then refreshDeviceViews is
				// posted to the UI thread through ReceiverRefreshTask.
				activity.device.loadFromRecord2(r2);
				activity.deviceInfo.loadFromRecord2(r2);
				activity.runOnUiThread(new ReceiverRefreshTask(this));
			}else if( data[2]==126 ){ //disconnect
				// Only kind 2 sessions react, and only to a packet whose kindB is 1 and whose
				// timestamp equals this box's id.
				if(activity.kind==2){
					FrameBlock fb = new FrameBlock(data);
					BlockPacket bp = new BlockPacket();
					bp.parse(fb.payload);
					if(bp.kindB==1 && bp.timestamp==activity.node.boxId){
						// Teardown sets stopRequested, which ends MediaStateLoop at its next
						// check, and interrupts each live worker thread before the alert whose
						// positive button uses dialogListener.
						activity.exitFlag = true;
						activity.widgetController.dismissLoading();
						activity.stopRequested = true;
						if(activity.videoThread!=null && activity.videoThread.isAlive() ) activity.videoThread.interrupt();
						if(activity.renderThread!=null && activity.renderThread.isAlive() ) activity.renderThread.interrupt();
						if(activity.recordThread!=null && activity.recordThread.isAlive() ) activity.recordThread.interrupt();
						if(activity.playThread!=null && activity.playThread.isAlive() ) activity.playThread.interrupt();
						activity.widgetController.setPositiveListener( activity.dialogListener );
						activity.widgetController.setNegativeListener(null);
						activity.widgetController.showAlert( true, activity.getString(R.string.dialog_title_message),
								DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4) );
					}
				}
			}else if( data[2] == 118 ){ //stop for this device
				FrameBlock fb = new FrameBlock(data);
				Flag flag = new Flag();
				flag.readFrom( fb.payload );
				// Stops the session only when flag.value is 0 and the serial high and low words
				// equal the device's; the teardown is the same as for a disconnect.
				if(flag.value==0 && activity.device.serialHigh==flag.header.serialHigh && activity.device.serialLow==flag.header.serialLow ){
					activity.exitFlag = true;
					activity.widgetController.dismissLoading();
					activity.stopRequested = true;
					if(activity.videoThread!=null && activity.videoThread.isAlive() ) activity.videoThread.interrupt();
					if(activity.renderThread!=null && activity.renderThread.isAlive() ) activity.renderThread.interrupt();
					if(activity.recordThread!=null && activity.recordThread.isAlive() ) activity.recordThread.interrupt();
					if(activity.playThread!=null && activity.playThread.isAlive() ) activity.playThread.interrupt();
					activity.widgetController.setPositiveListener( activity.dialogListener );
					activity.widgetController.setNegativeListener(null);
					activity.widgetController.showAlert( true, activity.getString(R.string.dialog_title_message), 
							DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4) );
				}
			}else if(data[2]==123){ //connected to the box: go on to request the video channel
				// Moves from the connect step (state 1) to the video request (state 3) only while
				// the video thread is alive; resetting exitCounter to 0 makes MediaStateLoop send
				// the request on its next tick.
				if(activity.videoThread!=null && activity.videoThread.isAlive() && activity.doorbellState==1){
					activity.doorbellState = 3;
					activity.exitCounter = 0;
				}
			}else if(data[2]==105){
				FrameBlock fb = new FrameBlock(data);
				BlockPacket bp = new BlockPacket();
				bp.parse(fb.payload);
			}else if(data[2]==97){
				FrameBlock fb = new FrameBlock(data);
				BlockPacket bp = new BlockPacket();
				bp.parse(fb.payload);
				TwoByteRecord tbr = new TwoByteRecord();
				// The reply body starts with two values: first names the channel (1 talk, 3
				// listen, 6 video, 5 and 7 stop) and second is 1 when that channel is already in
				// use.
				tbr.read(bp.body, 0);
				if(bp.kindB==0){ //connect server fail
					activity.exitFlag = true;
					activity.widgetController.setPositiveListener( activity.confirmListener );
					activity.widgetController.setNegativeListener(null);
					activity.widgetController.showAlert( true, activity.getString(R.string.dialog_title_message), 
							activity.getString(R.string.act_user_doorbell_media_mediaConnFail) );
				}else{
					switch(tbr.first){
					case 1: //Talk
						if(tbr.second==1){ //channel in use
							activity.exitFlag = true;
							activity.widgetController.setPositiveListener( activity.confirmListener );
							activity.widgetController.setNegativeListener(null);
							activity.widgetController.showAlert( true, activity.getString(R.string.dialog_title_message), 
									activity.getString(R.string.act_user_doorbell_media_mediaConnUsed) );
						}else{
							Logger.log("ActivityUserDoorbellMedia", "Start Sound Talk");
							
							// When the activity is finishing, the granted talk channel is not
							// used; state 6 starts MediaStateLoop's release and stop sequence
							// instead.
							if(activity.finishing){
								activity.doorbellState = 6;
								activity.exitCounter = 0;
								break;
							}
							
							activity.sendStartCommands();
							
							activity.startAudio();
							
							activity.doorbellState = 0;
							activity.exitCounter = 0;
						}
						break;
					case 3: //Listen
						if(tbr.second==1){ //channel in use
							activity.exitFlag = true;
							activity.widgetController.setPositiveListener( activity.confirmListener );
							activity.widgetController.setNegativeListener(null);
							activity.widgetController.showAlert( true, activity.getString(R.string.dialog_title_message), 
									activity.getString(R.string.act_user_doorbell_media_mediaConnUsed) );
						}else{
							Logger.log("ActivityUserDoorbellMedia", "Start Sound Listen");
							activity.sendStartCommands();
							
							activity.startAudio();
							if(activity.audioTrack!=null) activity.audioTrack.play();
							
							// Before the first channel-start frame has been sent, state 2 makes
							// MediaStateLoop send it once; after that the loop idles in state 0.
							if(!activity.sessionReady) activity.doorbellState = 2;
							else activity.doorbellState = 0;
							activity.exitCounter = 0;
							// Listen is requested right after the video grant (state 4), so its
							// grant ends the loading phase and closes the spinner.
							activity.exitFlag = true;
							activity.widgetController.dismissLoading();
						}
						break;
					case 6: //Video
						if(tbr.second==1){//channel in use
							activity.exitFlag = true;
							activity.widgetController.setPositiveListener( activity.confirmListener );
							activity.widgetController.setNegativeListener(null);
							activity.widgetController.showAlert( true, activity.getString(R.string.dialog_title_message), 
									activity.getString(R.string.act_user_doorbell_media_mediaConnUsed) );
						}else{
							Logger.log("ActivityUserDoorbellMedia", "Start Video");
							
							if(activity.finishing ){
								activity.doorbellState = 6;
								activity.exitCounter = 0;
								break;
							}
							
							activity.sendStopCommands();
							
							FrameBlock fb2 = new FrameBlock();
							Timestamp ts;
							PairRecord pair;
							fb2.sequence = 104;
							// The stream-start frame depends on deviceMode. Mode 2 sends the
							// server number in a Timestamp (subtype 8). Mode 1 sends the serial
							// words plus textY, padded with zero bytes or cut to 24 bytes (subtype
							// 40); for example, an 11-byte textY gains 13 zero bytes. Other modes
							// send nothing.
							if( activity.deviceMode == 2){
								ts = new Timestamp();
								ts.timestamp = activity.deviceStore.getServerNo();
								fb2.payload = ts.toBytes();
								fb2.subtype = 8;
								byte[] odata = fb2.toBytes();
								NetServiceClient.getInstance().sendToHandler(51501, odata);
							}else if(activity.deviceMode==1){
								pair = new PairRecord();
								pair.first = activity.device.serialHigh;
								pair.second = activity.device.serialLow;
								pair.payload = Arrays.copyOf(activity.device.textY.getBytes(), 24);
								fb2.payload = pair.toBytes();
								fb2.subtype = 40;
								byte[] odata = fb2.toBytes();
								NetServiceClient.getInstance().sendToHandler(51501, odata);
							}
								
							// State 4 makes MediaStateLoop request the listen channel next.
							activity.doorbellState = 4;
							activity.exitCounter = 0;
						}
						break;
					case 5:
						Logger.log("ActivityUserDoorbellMedia", "Stop Sound");
						break;
					case 7:
						Logger.log("ActivityUserDoorbellMedia", "Stop Video");
						break;
					}
				}
			}
			break;
		}
		
	}
	@Override
	public void onLargeDataRecv(String host, int sequence, byte[] data) {
		// Once exit is requested, all bulk data is dropped.
		if(activity.exitRequested) return;
		
		if( sequence == 5172 || sequence == 51499 ){ //audio
			// Audio on either sequence is queued only while ready is false, the chunk is non-empty
			// and a queue exists.
			if(!activity.ready && data!=null && data.length>0 && activity.audioQueue!=null)
				activity.audioQueue.offer(data);
		}else if( sequence == 51501 ){
			// A 262-byte packet starting 0x24 0x00 0x69 is handled as a marker, not data. In
			// deviceMode 1 it asks the UI handler to start the stream, and in other modes it is
			// dropped. Every other packet goes to discovery when one exists.
			if(data.length==262 && data[0]==(byte)0x24 && data[1]==(byte)0x00 && data[2]==(byte)0x69){
				if(activity.deviceMode==1)
				{
					activity.uiHandler.sendEmptyMessage(MediaMessageHandler.MEDIA);
				}
			}else if(activity.discovery!=null)
				activity.discovery.enqueue(data);
		}else if(sequence==5999){
			// Data on 5999 is forwarded unchanged to handler 51501.
			NetServiceClient.getInstance().sendToHandler(51501, data);
		}
	}
}
