/*
 * Runs the doorbell session's control protocol as a state machine on activity.commandState, taking
 * one step every 50 ms until exiting is set or the thread is interrupted. This loop itself only
 * moves from 0 to the teardown chain 6→7→8→9 and from 2 back to 0; states 1 to 5 are entered from
 * elsewhere. States 1, 3, 4 and 5 repeat their send on a retry timer held in retryCounter until
 * the state changes. State 2 sends a start frame and launches the stream thread. State 9 stops the
 * session, then either shows a failure alert or finishes the activity.
 */
package com.box.satrizon.iotshome.backup;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PairRecord;
import com.box.satrizon.netservice.Timestamp;
import com.box.satrizon.netservice.Token;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

import java.util.Arrays;

class DoorbellCommandLoop implements Runnable
{
	final ActivityUserDoorbellMedia_NoTalkButton activity;
	
	DoorbellCommandLoop(ActivityUserDoorbellMedia_NoTalkButton activ)
	{
		activity = activ;
	}
	
		@Override
		public void run()
		{
			// retry interval in 50 ms ticks
			int wait = 25;	
			// The retry timer: a send happens when the counter is 0, the counter then counts from
			// 1 up past wait, and it resets to 0 one tick later. That gives one send every wait+2
			// ticks, about 1.35 s when wait is 25 and 3.1 s when it is 60.
			if(activity.linkType == 2) 
				wait = 60;
			
			Timestamp tmstamp;
			PairRecord pair; 
			Token token;
			FrameBlock frame;
			byte[] tbuf;
			
			while(!Thread.interrupted() && !activity.exiting)
			{
				switch(activity.commandState)
				{
				// Idle state: it only watches for stopRequested, which starts teardown with a
				// fresh counter.
				case 0:
					if(activity.stopRequested == true) 
					{
						activity.commandState  = 6;
						activity.retryCounter = 0;
					}
					break;
					
				case 1:
					if(activity.retryCounter > 0) {
						if(activity.retryCounter > wait) {
							activity.retryCounter = 0;
						}
						else
							activity.retryCounter++;
					} 
					else
					{
						activity.retryCounter++;
						// Retried on the timer until another part of the code moves commandState
						// on.
						activity.connectToBox(activity.box.mac);
						Logger.debug("ActivityUserDoorbellMedia_NoTalkButton", "server connect-to-box mac:" + activity.box.mac);
					}
						
					break; 
					
				// A one-shot start frame: mode 2 sends a timestamp taken from the recording's
				// start time (subtype 8), mode 1 sends the device serials and password (subtype
				// 40), and mode 0 sends no frame. Frames go to both handler ids.
				case 2:
					frame = new FrameBlock();
					frame.sequence = 0x68;
					 
					if(activity.mediaMode == 2) 
					{
						tmstamp = new Timestamp();
						tmstamp.timestamp = activity.recordInfo.getStartTime();
						frame.payload = tmstamp.toBytes(); 
						frame.subtype = 8;
						
						tbuf = frame.toBytes();
						NetServiceClient.getInstance().sendToHandler(51498, tbuf); 
						NetServiceClient.getInstance().sendToHandler(51499, tbuf); 
					} 
					else if(activity.mediaMode == 1) 
					{
						pair = new PairRecord();	
						pair.first = activity.device.serialHigh;
						pair.second = activity.device.serialLow;
						// The password bytes, in the platform default charset, are zero-padded or
						// cut to exactly 24 bytes.
						pair.payload = Arrays.copyOf(activity.device.password.getBytes(), 24);
						frame.payload = pair.toBytes();
						frame.subtype = 40;
						
						tbuf = frame.toBytes(); 
						NetServiceClient.getInstance().sendToHandler(51498, tbuf);  
						NetServiceClient.getInstance().sendToHandler(51499, tbuf); 
					}
					
					activity.commandState = 0;	
					activity.retryCounter = 0;	
					activity.streamStarted = true;	
					
					// Mode 1 does not send message 4, so the handler does not start video in that
					// mode.
					if(activity.mediaMode != 1)
						activity.handler.sendEmptyMessage(4);	
			 
					// A new stream thread is started only if none is running, so repeated starts
					// cannot run two at once.
					if(activity.streamThread == null || activity.streamThread.isAlive() == false) {
						activity.streamThread = new Thread(activity.streamTask);
						activity.streamThread.start();
					} 
					break;
					
				// States 3, 4 and 5 send the same token frame on the retry timer and differ only
				// in token.kind: 6, 3 and 1.
				case 3:
					if(activity.retryCounter > 0) {
						if(activity.retryCounter > wait) {
							activity.retryCounter = 0; 
						}
						else
							activity.retryCounter++;
					} 
					else {
						activity.retryCounter++;
			 
						frame = new FrameBlock();
						frame.sequence = 0x60; 
						
						token = new Token();
						token.header.serialHigh = activity.device.serialHigh;
						token.header.serialLow = activity.device.serialLow;
						token.header.serialCode = activity.device.serialCode;
						token.header.serialType = activity.device.serialType;
						
						token.kind = 6;
						// The local IP address string is zero-padded or cut to 24 bytes.
						token.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(activity).getBytes(), 24);	
						
						// The tail is set from mediaMode: mode 0 gives 1, mode 1 gives 2, and any
						// other mode gives 0.
						if(activity.mediaMode == 0)
							token.tail = 1;
						else if(activity.mediaMode == 1)
							token.tail = 2;
						else
							token.tail = 0;
						
						frame.payload = token.toBytes();
						frame.subtype = 45;
						
						// Token frames go out through sendData, not through sendToHandler.
						NetServiceClient.getInstance().sendData(frame.toBytes());
					}
					
					break;
					
				case 4:
					if(activity.retryCounter > 0) {
						if(activity.retryCounter > wait) {
							activity.retryCounter = 0;
						}
						else
							activity.retryCounter++;
					} 
					else
					{
						activity.retryCounter++;
						
						frame = new FrameBlock();
						frame.sequence = 0x60; 
						
						token = new Token();
						token.header.serialHigh = activity.device.serialHigh;
						token.header.serialLow = activity.device.serialLow;
						token.header.serialCode = activity.device.serialCode;
						token.header.serialType = activity.device.serialType;
						
						token.kind = 3;
						token.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(activity).getBytes(), 24);	
						 
						if(activity.mediaMode == 0)
							token.tail = 1;
						else if(activity.mediaMode == 1)
							token.tail = 2;
						else
							token.tail = 0;
 
						frame.payload = token.toBytes();
						frame.subtype = 45;
						
						NetServiceClient.getInstance().sendData(frame.toBytes());
					}
	
					break;
					
				case 5:
					if(activity.retryCounter > 0) {
						if(activity.retryCounter > wait) {
							activity.retryCounter = 0;
						}
						else
							activity.retryCounter++;
					}
					else
					{
						activity.retryCounter++;
						
						frame = new FrameBlock();
						frame.sequence = 0x60; 	
						
						token = new Token();
						token.header.serialHigh = activity.device.serialHigh;
						token.header.serialLow = activity.device.serialLow;
						token.header.serialCode = activity.device.serialCode;
						token.header.serialType = activity.device.serialType;
						
						token.kind = 1;
						token.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(activity).getBytes(), 24);
						
						if(activity.mediaMode == 0)
							token.tail = 1;
						else if(activity.mediaMode == 1)
							token.tail = 2;
						else
							token.tail = 0;
 
						frame.payload = token.toBytes();
						frame.subtype = 45;
							
						NetServiceClient.getInstance().sendData(frame.toBytes());
					}
					
					break;
					
				// Teardown runs one step per tick: release media, send a kind 7 token, send a kind
				// 5 token, then stop. The sends in this chain are not retried.
				case 6:
					activity.releaseMedia(); 
					activity.commandState = 7;	
					break;
					
				case 7:
					frame = new FrameBlock();
					frame.sequence = 0x60; 
					
					token = new Token();
					token.header.serialHigh = activity.device.serialHigh;
					token.header.serialLow = activity.device.serialLow;
					token.header.serialCode = activity.device.serialCode;
					token.header.serialType = activity.device.serialType;
					
					token.kind = 7;
					token.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(activity).getBytes(), 24);
					
					if(activity.mediaMode == 0)
						token.tail = 1;
					else if(activity.mediaMode == 1)
						token.tail = 2;
					else
						token.tail = 0;
 
					frame.payload = token.toBytes();
					frame.subtype = 45;
						
					NetServiceClient.getInstance().sendData(frame.toBytes());
					activity.commandState = 8;
					break;
					
				case 8:
					frame = new FrameBlock();
					frame.sequence = 0x60; 
							
					token = new Token();
					token.header.serialHigh = activity.device.serialHigh;
					token.header.serialLow = activity.device.serialLow;
					token.header.serialCode = activity.device.serialCode;
					token.header.serialType = activity.device.serialType;
					
					token.kind = 5;
					token.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(activity).getBytes(), 24);
					
					if(activity.mediaMode == 0)
						token.tail = 1;
					else if(activity.mediaMode == 1)
						token.tail = 2;
					else
						token.tail = 0;
 
					frame.payload = token.toBytes();
					frame.subtype = 45;
			 
					NetServiceClient.getInstance().sendData(frame.toBytes());						
					activity.commandState = 9;
					break;
					
				case 9:
					activity.commandState = 0;	
					activity.retryCounter = 0;	
						
					// Setting exiting first makes the capture, playback, timeout and watchdog
					// loops stop on their next check.
					activity.exiting = true;
									
					if(activity.audioRecordThread != null && activity.audioRecordThread.isAlive())
						activity.audioRecordThread.interrupt();
					if(activity.audioPlayThread != null && activity.audioPlayThread.isAlive())
						activity.audioPlayThread.interrupt();
					
					// connectDone also ends the wait loop in the connect-timeout task.
					activity.connectDone = true;
					
					activity.messageDialog.dismissLoading(); 
			
					// A failed connection shows the failure alert through message 7 instead of
					// closing the activity.
					if(activity.connectFailed == true) 
					{
						activity.handler.sendEmptyMessage(7);
						activity.exiting = true;
					}
					else
					{
						activity.closing = true;
						activity.finish();
					} 
					break;
				}
 
				// After state 9 this breaks out at once, without the final sleep.
				if(activity.exiting) break;	
				
				try
				{
					Thread.sleep(50);
				} 
				catch (InterruptedException e) {
				}
			}
		}
	}
