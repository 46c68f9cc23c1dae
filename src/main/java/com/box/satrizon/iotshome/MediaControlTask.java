/*
 * Background loop that drives the camera session as a state machine kept in the activity's
 * commandState and stopCode fields, which MediaDataListener also writes. Each pass handles the
 * current state, then sleeps timeout ms, until interrupted or stopRequested is set. States 1 and 3
 * resend a connect timestamp or a kind 0x06 token, throttled by stopCode. State 0 idles until
 * finishing and then enters the stop sequence: 4 stops the local stream, 5 sends a kind 0x07
 * token, and 6 dismisses the loading dialog and either posts message 7 or finishes the activity.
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

class MediaControlTask implements Runnable {
	final ActivityUserOnvifCamMedia media;
	MediaControlTask(ActivityUserOnvifCamMedia activity){
		media = activity;
	}
	@Override
	public void run() {
		// Pause between passes in ms; together with waitCount it sets how often states 1 and 3
		// resend.
		long timeout = 50;
		int waitCount = 25;
		if (media.kind == 2){
			waitCount = 60;
		}
		while (!Thread.interrupted() && !media.stopRequested){
			switch (media.commandState){
			case 0:
				// Once the activity is finishing, idle moves to state 4 with a cleared counter to
				// begin the stop sequence.
				if (media.finishing){
					media.commandState = 4;
					media.stopCode = 0;
				}
				break;
			case 1:
				// Throttle: after a send, stopCode counts up each pass and drops to 0 once above
				// waitCount, and the next pass sends again. With waitCount 25 and 50 ms sleeps
				// that is one send every 27 passes, about 1.35 s; with 60 it is every 62 passes.
				// This repeats until MediaDataListener moves the state on after a 0x7b reply.
				if (media.stopCode > 0){
					if (media.stopCode > waitCount){
						media.stopCode = 0;
					}else
						media.stopCode ++;
				}else{
					media.stopCode ++;
					media.sendTimestamp(media.node.boxId);
					Logger.log("ActivityUserOnvifCamMedia", "server connect-to-box mac:"+media.node.boxId);
				}
				break;
			case 2:
				FrameBlock streamStart = new FrameBlock();
				streamStart.sequence = ( byte ) 0x68;
				if (media.deviceMode == 2){
					Timestamp timestampBlock = new Timestamp();
					timestampBlock.timestamp = media.connectionManager.getServerNo();
					streamStart.payload = timestampBlock.toBytes();
					streamStart.subtype = 8;
				}else if (media.deviceMode == 1){
					PairRecord pair = new PairRecord();
					pair.first = media.device.serialHigh;
					pair.second = media.device.serialLow;
				}
				// Returns to idle and sets requestSent, so later 0x61 stream replies in
				// MediaDataListener choose state 0 instead of coming back here.
				media.commandState = 0;
				media.stopCode = 0;
				media.requestSent = true;
				// In device mode 1, MediaDataListener posts message 4 when the 262-byte block
				// arrives on channel 51501, so it is skipped here.
				if (media.deviceMode != 1)
					media.uiHandler.sendEmptyMessage(4);
				break;
			case 3:
				// Same throttle as state 1, so the kind 0x06 token is resent every waitCount + 2
				// passes.
				if (media.stopCode > 0){
					if (media.stopCode > waitCount){
						media.stopCode = 0;
					}else
						media.stopCode ++;
				}else{
					media.stopCode ++;
					FrameBlock stop = new FrameBlock();
					stop.sequence = ( byte ) 0x60;
					Token stopInfo = new Token();
					stopInfo.header.serialHigh = media.device.serialHigh;
					stopInfo.header.serialLow = media.device.serialLow;
					stopInfo.header.serialType = media.device.serialType;
					stopInfo.header.serialCode = media.device.serialCode;
					stopInfo.kind = ( byte ) 0x06;
					// Arrays.copyOf pads the local IP text with zero bytes, or cuts it, to exactly
					// 24 bytes.
					stopInfo.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(media).getBytes(), 24);
					// The trailing byte follows the device mode: 0 gives 0x01, 1 gives 0x02, and
					// any other mode gives 0x00.
					if (media.deviceMode == 0)
						stopInfo.tail = ( byte ) 0x01;
					else if (media.deviceMode == 1)
						stopInfo.tail = ( byte ) 0x02;
					else
						stopInfo.tail = ( byte ) 0x00;
					stop.payload = stopInfo.toBytes();
					stop.subtype = 45;
					NetServiceClient.getInstance().sendData(stop.toBytes());
				}
				break;
			case 4:
				Logger.log("ActivityUserOnvifCamMedia", "S_SENDSTOP");
				// Stops the local stream first, then drops the sleep to 20 ms for every later pass
				// so the remaining stop steps run quickly.
				media.stopStream();
				media.commandState = 5;
				media.stopCode = 0;
				timeout = 20;
				break;
			case 5:
				// Same token layout as state 3 but kind 0x07, sent once with no throttle before
				// moving straight to state 6.
				FrameBlock stopVideo = new FrameBlock();
				stopVideo.sequence = ( byte ) 0x60;
				Token stopVideoInfo = new Token();
				stopVideoInfo.header.serialHigh = media.device.serialHigh;
				stopVideoInfo.header.serialLow = media.device.serialLow;
				stopVideoInfo.header.serialType = media.device.serialType;
				stopVideoInfo.header.serialCode = media.device.serialCode;
				stopVideoInfo.kind = ( byte ) 0x07;
				stopVideoInfo.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(media).getBytes(), 24);
				if (media.deviceMode == 0)
					stopVideoInfo.tail = ( byte ) 0x01;
				else if (media.deviceMode == 1)
					stopVideoInfo.tail = ( byte ) 0x02;
				else
					stopVideoInfo.tail = ( byte ) 0x00;
				stopVideo.payload = stopVideoInfo.toBytes();
				stopVideo.subtype = 45;
				NetServiceClient.getInstance().sendData(stopVideo.toBytes());
				media.commandState = 6;
				Logger.log("ActivityUserOnvifCamMedia", "S_SENDSTOPVIDEO");
				break;
			case 6:
				media.commandState = 0;
				media.stopCode = 0;
				// Setting stopRequested makes the check after the switch leave the loop at the end
				// of this pass.
				media.stopRequested = true;
				media.progressDialog.dismissLoading();
				// When leaving, the UI handler gets message 7 and the activity is not finished
				// here; otherwise sentLogout is set before finish().
				if (media.leaving){
					media.uiHandler.sendEmptyMessage(7);
					media.stopRequested = true;
				}else{
					media.sentLogout = true;
					media.finish();
				}
				Logger.log("ActivityUserOnvifCamMedia", "S_STOPLOCAL");
				break;
			}
			// Checked before sleeping, so a stop set during this pass, here or by
			// MediaDataListener, exits without one more delay.
			if (media.stopRequested)
				break;
			try {
				// Thread.sleep clears the interrupt flag when it throws, so an interrupt landing
				// here ends the loop only through stopRequested, which MediaDataListener sets
				// before calling interrupt.
				Thread.sleep(timeout);
			} catch ( InterruptedException e) {
			}
		}
	}
}
