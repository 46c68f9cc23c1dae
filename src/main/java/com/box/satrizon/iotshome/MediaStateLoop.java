/*
 * Drives the doorbell session as a polled state machine: every 50 ms it reads
 * activity.doorbellState and sends the request that state calls for. In teardown steps it also
 * moves itself to the next state. DoorbellMediaReceiver moves the state when replies arrive, for
 * example connect 1 to video request 3, video grant to listen request 4, and listen grant to 2 or
 * 0. On exitRequested, teardown runs 0, 6, 7, 8, 9, releasing media, sending stop tokens of kind 7
 * then 5, and finishing. The loop ends when interrupted or when stopRequested is set.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PairRecord;
import com.box.satrizon.netservice.Timestamp;
import com.box.satrizon.netservice.Token;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

import java.util.Arrays;

class MediaStateLoop implements Runnable {
	final ActivityUserDoorbellMedia activity;
	MediaStateLoop(ActivityUserDoorbellMedia a)
	{
		activity = a;
	}
	@Override
	public void run() {
		// exitLimit sets the resend period of the retrying states. A request goes out when
		// exitCounter is 0, then the counter climbs each tick until it exceeds exitLimit and
		// resets. With 25 that is one send every 27 ticks, about 1.35 s; kind 2 uses 60, one send
		// every 62 ticks, about 3.1 s.
		int exitLimit = 25;
		if(activity.kind==2) exitLimit = 60;
		// Both an interrupt and stopRequested end the loop; stopRequested is checked before each
		// step and again after it.
		while(!Thread.interrupted() && !activity.stopRequested )
		{
			switch( activity.doorbellState ){
			case 1: //connect to the box
				if(activity.exitCounter > 0 ){
					if(activity.exitCounter>exitLimit){
						activity.exitCounter=0;
						break;
					}
					activity.exitCounter++;
					break;
				}
				activity.exitCounter++;
				// The connect-to-box timestamp is resent until the receiver sees the connected
				// reply and moves on to state 3.
				activity.sendTimestamp(activity.node.boxId);
				Logger.log("ActivityUserDoorbellMedia", "server connect-to-box mac:"+activity.node.boxId);
				break;
			case 2:
				FrameBlock fb = new FrameBlock();
				fb.sequence = 104;
				
				// Same per-mode channel-start frame as the receiver builds on a video grant, but
				// built from textX and sent to both handlers 51498 and 51499; other modes send
				// nothing.
				if( activity.deviceMode == 2){
					Timestamp ts = new Timestamp();
					ts.timestamp = activity.deviceStore.getServerNo();
					fb.payload = ts.toBytes();
					fb.subtype = 8;
					byte[] odata = fb.toBytes();
					
					NetServiceClient.getInstance().sendToHandler(51498, odata);
					NetServiceClient.getInstance().sendToHandler(51499, odata);
				}else if(activity.deviceMode==1){
					PairRecord pair = new PairRecord();
					
					pair.first = activity.device.serialHigh;
					pair.second = activity.device.serialLow;
					pair.payload = Arrays.copyOf(activity.device.textX.getBytes(), 24);
					
					fb.payload = pair.toBytes();
					fb.subtype = 40;
					byte[] odata = fb.toBytes();
					
					NetServiceClient.getInstance().sendToHandler(51498, odata);
					NetServiceClient.getInstance().sendToHandler(51499, odata);
				}
				
				activity.doorbellState = 0;
				activity.exitCounter = 0;
				// sessionReady keeps a later listen grant from sending this state's frames again.
				activity.sessionReady = true;
				// In mode 1 the stream is started by onLargeDataRecv when its marker packet
				// arrives, so only other modes start it here.
				if(activity.deviceMode!=1)
					activity.uiHandler.sendEmptyMessage(MediaMessageHandler.MEDIA);
				
				// A render thread running idleTask is started only if none is alive.
				if(activity.renderThread==null || !activity.renderThread.isAlive()){
					activity.renderThread = new Thread(activity.idleTask);
					activity.renderThread.start();
				}
				break;
			case 4:
				if(activity.exitCounter > 0 ){
					if(activity.exitCounter>exitLimit){
						activity.exitCounter=0;
						break;
					}
					activity.exitCounter++;
					break;
				}
				activity.exitCounter++;
				
				FrameBlock fb2 = new FrameBlock();
				fb2.sequence = 96;
				
				// All channel tokens share one layout: the device serial header, a kind (3 listen,
				// 1 talk, 6 video, 7 and 5 for stop), and the local IP address padded or cut to 24
				// bytes. The tail is set from deviceMode, with 0 giving 1, 1 giving 2 and anything
				// else giving 0.
				Token token = new Token();
				
				token.header.serialHigh = activity.device.serialHigh;
				token.header.serialLow = activity.device.serialLow;
				token.header.serialType = activity.device.serialType;
				token.header.serialCode = activity.device.serialCode;
				token.kind = 3; //listen
				token.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(activity).getBytes(), 24);
				if(activity.deviceMode==0) token.tail = 1;
				else if(activity.deviceMode==1) token.tail = 2;
				else token.tail = 0;
				
				fb2.payload = token.toBytes();
				fb2.subtype = 45;
				
				NetServiceClient.getInstance().sendData(fb2.toBytes());
				break;
			case 5: 
				if(activity.exitCounter > 0 ){
					if(activity.exitCounter>exitLimit){
						activity.exitCounter=0;
						break;
					}
					activity.exitCounter++;
					break;
				}
				activity.exitCounter++;
				FrameBlock fb3 = new FrameBlock();
				fb3.sequence = 96;
				
				Token token2 = new Token();
				
				token2.header.serialHigh = activity.device.serialHigh;
				token2.header.serialLow = activity.device.serialLow;
				token2.header.serialType = activity.device.serialType;
				token2.header.serialCode = activity.device.serialCode;
				token2.kind = 1; //talk
				token2.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(activity).getBytes(), 24);
				if(activity.deviceMode==0) token2.tail = 1;
				else if(activity.deviceMode==1) token2.tail = 2;
				else token2.tail = 0;
				
				fb3.payload = token2.toBytes();
				fb3.subtype = 45;
				
				NetServiceClient.getInstance().sendData(fb3.toBytes());
				break;
			case 3:
				if(activity.exitCounter > 0 ){
					if(activity.exitCounter>exitLimit){
						activity.exitCounter=0;
						break;
					}
					activity.exitCounter++;
					break;
				}
				activity.exitCounter++;
				
				FrameBlock fb4 = new FrameBlock();
				fb4.sequence = 96;
				
				Token token3 = new Token();
				token3.header.serialHigh = activity.device.serialHigh;
				token3.header.serialLow = activity.device.serialLow;
				token3.header.serialType = activity.device.serialType;
				token3.header.serialCode = activity.device.serialCode;
				token3.kind = 6; //video
				token3.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(activity).getBytes(), 24);
				if(activity.deviceMode==0) token3.tail = 1;
				else if(activity.deviceMode==1) token3.tail = 2;
				else token3.tail = 0;
				
				fb4.payload = token3.toBytes();
				fb4.subtype = 45;
				
				NetServiceClient.getInstance().sendData(fb4.toBytes());
				break;
			case 6:
				// Teardown steps advance one state per tick without waiting for any reply.
				activity.releaseMedia();
				activity.doorbellState = 7;
				break;
			case 7:
				FrameBlock fb8 = new FrameBlock();
				fb8.sequence = 96;
				
				Token token4 = new Token();
				token4.header.serialHigh = activity.device.serialHigh;
				token4.header.serialLow = activity.device.serialLow;
				token4.header.serialType = activity.device.serialType;
				token4.header.serialCode = activity.device.serialCode;
				token4.kind = 7;
				token4.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(activity).getBytes(), 24);
				if(activity.deviceMode==0) token4.tail = 1;
				else if(activity.deviceMode==1) token4.tail = 2;
				else token4.tail = 0;
				
				fb8.payload = token4.toBytes();
				fb8.subtype = 45;
				
				NetServiceClient.getInstance().sendData(fb8.toBytes());
				activity.doorbellState = 8;
				break;
			case 8:
				FrameBlock fb5 = new FrameBlock();
				fb5.sequence = 96;
				
				Token token6 = new Token();
				token6.header.serialHigh = activity.device.serialHigh;
				token6.header.serialLow = activity.device.serialLow;
				token6.header.serialType = activity.device.serialType;
				token6.header.serialCode = activity.device.serialCode;
				token6.kind = 5;
				token6.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(activity).getBytes(), 24);
				if(activity.deviceMode==0) token6.tail = 1;
				else if(activity.deviceMode==1) token6.tail = 2;
				else token6.tail = 0;
				
				fb5.payload = token6.toBytes();
				fb5.subtype = 45;
				
				NetServiceClient.getInstance().sendData(fb5.toBytes());
				activity.doorbellState = 9;
				break;
			case 9:
				activity.doorbellState = 0;
				activity.exitCounter = 0;
				
				activity.stopRequested = true;
				
				if(activity.recordThread!=null && activity.recordThread.isAlive())
					activity.recordThread.interrupt();
				
				if(activity.playThread!=null && activity.playThread.isAlive())
					activity.playThread.interrupt();
				
				activity.exitFlag = true;
				activity.widgetController.dismissLoading();
				
				// A finishing activity gets the connection-failed alert instead of being finished
				// here; otherwise skipNotify is set before finish().
				if(activity.finishing)
				{
					activity.uiHandler.sendEmptyMessage(MediaMessageHandler.CONNECTION_FAILED);
					activity.stopRequested = true;
				}
				else
				{
					activity.skipNotify = true;
					activity.finish();
				}
				
				break;
			case 0:
				// In the idle state the only way out is exitRequested, which starts teardown at
				// state 6.
				if(activity.exitRequested){
					activity.doorbellState = 6;
					activity.exitCounter = 0;
				}
				break;
			}
			if(activity.stopRequested) break;
			// An interrupt during sleep ends the loop.
			try { Thread.sleep(50L); } catch (InterruptedException e) { break; }
		}
	}
}
