/*
 * Handles control frames for the org main activity and ignores large data. In frame group 0, a
 * login reply (0x4F) logs the outcome and may force a kind-1 device list request. A settings
 * update (0x42) re-parses the client's node list for the panel that kindType names and posts
 * message 5. Both 0x42 and 0x1C then check a pending device open. A saved-settings reply (0x1E)
 * clears ignoreUpdates.
 */
package com.box.satrizon.iotshome.backup;

import android.content.Intent;
import android.widget.Toast;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.ActivityUserOnvifCamMedia;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;

import java.util.ArrayList;

// =============================================================
// DataListener interface implementation
// =============================================================
class OrgMessageListener implements DataListener {
    final ActivityUserNoBoxMain_org activity;

    OrgMessageListener(ActivityUserNoBoxMain_org activity) {
		this.activity = activity;
	}

	/**  
	 * 接收大尺寸資料 
	 */  
	public void onLargeDataRecv(String ipAddr, int serviceType, byte[] messageBytes) {
    } 

	/**  
	 * 接收訊號 
	 */  
	public void onRecv(byte[] aByte, ChannelSettings node, int kindType) {
		switch (aByte[1]) {
		case 0:
    		FrameBlock frame = null;
    		switch (aByte[2]) {
    		case (byte)0x4F: // 接收「登入認證」
    			// node is dereferenced at once, so this command needs a non-null node.
    			activity.addStatusLog("收到認證:"+node.boxId);
    			
    			// The login is treated as passed only when node.retryEnabled is set.
    			if (node.retryEnabled) {
    				activity.addStatusLog("通過認證:"+node.boxId);
					activity.addStatusLog("強制取得設備清單:"+node.boxId);
    				activity.requestDeviceList(node, 1);
    			}
    			else activity.addStatusLog("不通過認證:"+node.boxId);
                break;	
    			
    		case 0x42: 
    		case 0x1C:
    			if (aByte[2] == 0x1C)
        			activity.addDebugLog("recv GETDEVICESETTINGBACK");
    			else 
        			activity.addDebugLog("recv UPDATEDEVICESETTING");
    			
    			if (aByte[2] == 0x42) {
    				ArrayList nodes = NetServiceClient.getInstance().getNodes();	
    				// Kinds 1, 2 and 3 refresh the main, server and external panels. Any other
    				// kind parses nothing but still posts message 5.
    				switch (kindType) {
    				case 1:
    					activity.parseMainNodes(nodes);
    					break;
    				case 2: 
    					activity.parseServerNodes(nodes);
    					break;
    				case 3:
    					activity.parseExternalNodes(nodes);
    					break;
    				}
    				
    		        activity.uiHandler.sendEmptyMessage(5);
    			}
    			
    			// While a device open is pending and loaded is set, a reply with the same
    			// serialLow clears loaded, so only one reply is acted on. With authLevel 3 or more
    			// it opens the camera media activity with the device, pending node and kind.
    			// Otherwise it shows an authentication-failed toast.
    			if (activity.pendingDevice != null) {
    				frame = new FrameBlock(aByte);
    				DeviceRecord device = new DeviceRecord();
    				device.loadFromMessage(frame);
    				
    				if (device.serialLow == activity.pendingDevice.serialLow && activity.loaded) {
    					activity.loaded = false;
    					if (device.authLevel >= 3) {
    		            	Intent intent = new Intent(activity, ActivityUserOnvifCamMedia.class);
    		            	intent.putExtra("DEVICE", device);
    		            	intent.putExtra("NODE", activity.pendingNode);
    		            	intent.putExtra("KIND", activity.pendingKind);
    		            	activity.startActivityForResult(intent, 0);                              
    					}
    					else Toast.makeText(activity.getApplicationContext(), "認證失敗", Toast.LENGTH_SHORT).show();
    				}
    				
    			}
		        break;
    		case 0x1E: // 收到儲存設備設定 
        		activity.addDebugLog("recv SETDEVICESETTINGBACK");
        		// Saving has completed, so incoming settings updates are no longer ignored.
        		activity.ignoreUpdates = false;
        		break;
			}
		}
	}
}
