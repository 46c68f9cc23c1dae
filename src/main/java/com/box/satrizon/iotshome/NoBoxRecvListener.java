/*
 * Receives frames for the no-box main screen and handles only those whose second byte is 0,
 * dispatching on the third byte. An 'O' frame logs authentication and, when the node allows
 * retries, requests its node info. 0x1e clears reorderPending. 0x1c and 'B' frames are parsed into
 * a DeviceRecord. That record may refresh one of three device lists, and when its serial matches
 * the awaited one and every required flag bit is granted, it opens a camera screen. The throttling
 * counters and the awaited serial (lastUpdateTime) are fields of the activity.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.widget.Toast;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.hicamplay.ActivityUserHicameraUseLiveScreen;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;

import java.util.ArrayList;

class NoBoxRecvListener 
		implements DataListener {
	final ActivityUserNoBoxMain activity;
	
	NoBoxRecvListener(
			ActivityUserNoBoxMain initActivity) {
		activity = initActivity;
	}
	
	@Override
	public void onRecv(byte[] data, ChannelSettings node, int kind) {
		FrameBlock frame;
		DeviceRecord device;
		ArrayList<ChannelSettings> nodes;
		
		// data must hold at least three bytes, or these index reads throw
		// ArrayIndexOutOfBoundsException.
		switch (data[1]) {
		case 0:
			switch(data[2]){
			case 'O': 				
				activity.logInfo(
						"收到認證:"+
						node.boxId);
				
				// Only a node with retryEnabled gets the forced node info request of kind 1;
				// otherwise the failure is just logged.
				if (node.retryEnabled) {
				
					activity.logInfo("通過認證:"+
						node.boxId);
				
					activity.logInfo("強制取得設備清單:"+
						node.boxId);
				
					activity.sendNodeInfoRequest(node, 1);
				} else activity.logInfo("不通過認證:"+
						node.boxId);
							
				break;
				
			case 0x1e:
				activity.logDebug("recv SETDEVICESETTINGBACK");
				activity.reorderPending = false;
				break;
				
			case 0x1c:
			case 'B':
				activity.logDebug((data[2] == 0x1c) ? "recv GETDEVICESETTINGBACK" : "recv UPDATEDEVICESETTING");

				// While the user drags, device frames are dropped entirely, including one that
				// matches the awaited serial, so opening a camera waits for a later frame.
				if (activity.isDragging) return;			
				frame = new FrameBlock(data);
				device = new DeviceRecord();
				device.loadFromMessage(frame);
				
				// Updates are throttled unless they answer the pending request
				boolean stateChanged = false;
				// A 'B' frame always counts as a change. A 0x1c frame counts only if its serial
				// matches a nonzero lastUpdateTime, more than 10 frames arrived since the last
				// refresh, or more than 5000 ms passed. Starting from retryAttempts 0, the 11th
				// throttled frame makes it 11, which is above 10 and forces a refresh. 'B' frames
				// reset neither counter.
				if (data[2] != 'B') {
					activity.retryAttempts++;
					
					long now = System.currentTimeMillis();
					if (((activity.lastUpdateTime != 0) &&
							(activity.lastUpdateTime == device.serialLow)) ||
							(activity.retryAttempts > 10) ||
							(now - activity.lastTimestamp) > 5000) 
					{	
						activity.retryAttempts = 0;
						stateChanged = true;
						activity.lastTimestamp = now;
					}				
				} else {
					stateChanged = true;
				}		
				
				if (stateChanged) {
					nodes = NetServiceClient.getInstance().getNodes();
					// Kind 1 refreshes the own list, 2 the server list and 3 the external list.
					// Other kinds skip the list update but still post message 5.
					switch(kind){
					case 1:
						activity.updateMyDeviceList(nodes);
						break;
					case 2:
						activity.updateServerList(nodes);
						break;
					case 3:
						activity.updateExternalList(nodes);
						break;
					default:
						break;
					}
					activity.uiHandler.sendEmptyMessage(5);
				}
				
				if ((activity.lastUpdateTime != 0) &&
						(activity.lastUpdateTime == device.serialLow)) {
					// All required flag bits must be set
					if (((byte) (device.authRequiredFlags & device.authGrantedFlags) ^ device.authRequiredFlags) == 0) {
						// Clearing the awaited serial to 0 stops later frames from matching, so
						// the camera screen opens once per request.
						activity.lastUpdateTime = 0;
						activity.messageDialog.dismissLoading();
						Intent nextStep;
						
						// hasNamedDevice 1 opens the HiCamera live screen, where an empty camera
						// user or password is replaced by "admin". Any other value opens the Onvif
						// media screen.
						if (activity.hasNamedDevice == 1) {
							VelreViaManager.getInstance().lastActivity = device.serialLow;

							String userName = device.cameraUser.equals("") ? "admin" : device.cameraUser;
							String userPassword = device.cameraPassword.equals("") ? "admin" : device.cameraPassword;
							
							nextStep = new Intent(activity, ActivityUserHicameraUseLiveScreen.class);
							nextStep.putExtra("DEVICE", device);
							nextStep.putExtra("NODE", activity.selectedNode);
							nextStep.putExtra("KIND", activity.selectedKind);
							nextStep.putExtra("HICAM_UID", activity.deviceName);
							nextStep.putExtra("HICAM_USER", userName);
							nextStep.putExtra("HICAM_PASSWORD", userPassword);
							activity.startActivityForResult(nextStep, 0);
							
						} else {
							nextStep = new Intent(activity, ActivityUserOnvifCamMedia.class);
							nextStep.putExtra("DEVICE", device);
							nextStep.putExtra("NODE", activity.selectedNode);
							nextStep.putExtra("KIND", activity.selectedKind);
							activity.startActivityForResult(nextStep, 0);
						}					
						// This break leaves the switch on the third byte.
						break;
					} else {
						// pageIndex counts failed flag checks for the awaited serial. Starting
						// from 0, four failures raise it to 4. The fifth then clears the serial
						// and shows the failure toast.
						if (activity.pageIndex > 3) {
							activity.lastUpdateTime = 0;
							activity.messageDialog.dismissLoading();
							Toast.makeText(
									activity.getApplicationContext(), 
									"認證失敗", 
									Toast.LENGTH_SHORT).show();
							break;
						} else {
							activity.pageIndex++;
						}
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
	
	@Override
	public void onLargeDataRecv(String fileMD5, int size, byte[] data) {
	}
}
