/*
 * Moves the camera media screen through connection results. On success with status 2 or 3 it
 * clears the retry controller, stores the node and kind, and sends the device update. In mode 0 it
 * then reloads the device from the node and signals the handler. In any other mode it sets
 * exitState 1 and runs the state-change task every 50 ms. The wake lock is taken in both modes. On
 * a failure for the current node and kind, it stops streaming, waits for the stream thread, and
 * closes the local server and player. It then either shows a disconnect alert or starts a
 * ConnectRetryController.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.utility.Logger;

class WifiCamMediaConnectCallback implements ConnectListener{
	final ActivityUserWifiCamMedia media;
	
	WifiCamMediaConnectCallback(ActivityUserWifiCamMedia media){
		this.media = media;
	}
	
	public void onConnectComplete(ChannelSettings node, int kind) {
		Logger.log("ActivityUserWifiCamConfig", "onConnectComplete");
		if(node != null){
			// Clearing the controller on success means the next failure starts a new retry rather
			// than going straight to the final alert.
			media.heartbeatTimer = null;
			media.progressWidget.dismissLoading();
			
			media.nodeInfo = node;
			media.deviceKind = kind;
			
			NetServiceClient client = NetServiceClient.getInstance();
			
			switch(client.getStatusCode()){
			case 2 :
			case 3 :
				if(media.deviceKind == 2){
					// In this branch the id is sent only in forceMode. The non-zero mode branch
					// below sends it for kind 2 without that check.
					if(media.forceMode && !media.nodeInfo.compressed){
						media.sendDeviceId(media.nodeInfo.boxId);
					}
				}	
				media.sendDeviceUpdate();

				if(media.connectionMode == 0){
					if(media.nodeInfo != null){
						// The node is queried again so the device can be matched by serialLow to
						// its current entry. The backup copy then becomes the baseline that the
						// receive listener compares configs against.
						media.nodeInfo = client.queryNode(media.nodeInfo);
						for(Object entry : media.nodeInfo.entries){
							DeviceRecord dev = (DeviceRecord)entry;
							if(dev.serialLow == media.device.serialLow){
								media.device = dev;
								media.deviceBackup = media.device.copy();
								break;
							}
						}
					}
					
					if(media.device != null){
						// textY becomes the local host before message 0 is posted to the handler.
						media.localHost = media.device.textY;
						media.messageHandler.sendEmptyMessage(0);
					}
				}else{
					if(media.deviceKind == 2){
						if(!media.nodeInfo.compressed){
							media.sendDeviceId(media.nodeInfo.boxId);
						}
					}
					media.exitState = 1;
					media.streamThread.runWithInterval(media.stateChangeTask, 50);
				}
				
				media.setWakeLockHeld(true);
				
				break;
			default :
				media.progressWidget.setPositiveListener(media.dialogClickListener);
				media.progressWidget.setNeutralListener(null);
				media.progressWidget.showAlert(true
						, media.getString(R.string.dialog_title_message)
						, media.getString(R.string.dialog_content_errormode));
			};
		}
	}

	public void onConnectFail(int state, ChannelSettings node, int kind) {
		// nodeInfo must already be set here. Failures for another box id or kind are ignored.
		if(node != null && node.boxId == media.nodeInfo.boxId && media.deviceKind == kind){
			if(media.streamThread != null){
				media.streamThread.stop();
			}
			
			// wait briefly for the stream thread to end
			for(int i=0; i<100; i++){
				// The checks run with a short sleep between them. The loop ends on a null or finished
				// thread, or after 100 checks.
				if(media.streamThread == null){
					break;
				}
				
				Thread worker = media.streamThread.getThread();
				if(worker == null){
					break;
				}
				
				if(!worker.isAlive()){
					break;
				}
				
				try{
					Thread.sleep(10);
				}catch(InterruptedException e){
					Thread.currentThread().interrupt();
					break;
				}
			}
			
			// The local server is closed only after the stream thread has had its chance to stop.
			media.closeLocalServer();

			if(media.rtspPlayer != null){
				if(media.rtspPlayer.isStart()){
					media.rtspPlayer.stop();
				}
			}
			media.rtspPlayer = null;
			media.isStreaming = false;
			
			// The second wait allows up to 1000 checks of 10 ms, about ten seconds.
			for(int i=0; i<1000; i++){
				if(media.streamThread == null){
					break;
				}
				
				Thread worker = media.streamThread.getThread();
				if(worker == null){
					break;
				}
				
				if(!worker.isAlive()){
					break;
				}
				
				try{
					Thread.sleep(10);
				}catch(InterruptedException e){
					Thread.currentThread().interrupt();
					break;
				}
			}
			
			// If a retry controller already exists, this failure becomes final: adding 10000
			// routes it to the alert. For example, state 5 becomes 10005, and the alert shows the
			// message for 5.
			if(media.heartbeatTimer != null){
				state += 10000;
			}
				
			if(state >= 10000){
				media.progressWidget.dismissLoading();
				media.progressWidget.setPositiveListener(media.dialogClickListener);
				media.progressWidget.setNeutralListener(null);
				media.progressWidget.showAlert(true
						, media.getString(R.string.dialog_title_message)
						, DisconnectMessages.getDisconnectMessage(media.getApplicationContext(), state - 10000));
			}else if(media.heartbeatTimer == null || !media.heartbeatTimer.isRunning()){
				// With no retry running, loading is shown and a new controller retries for this
				// device's serialLow alone.
				if(!media.progressWidget.isLoading()){
					media.progressWidget.show();
				}
				
				long[] map = {media.device.serialLow};
				media.heartbeatTimer = new ConnectRetryController(media, state, media.nodeInfo, kind, map, media.mediaListener, media.sessionListener);
				media.heartbeatTimer.start();
			}
		}
	}
	
	public void onLargeDataFail(String pak, int state) {
		Logger.log("ActivityUserWifiCamConfig", "onLargeDataFail");
		// Negative states and 51501 post message 2 to the handler; other failures are ignored.
		if(state < 0 || state == 51501){
			media.messageHandler.sendEmptyMessage(2);
		}
	}
}
