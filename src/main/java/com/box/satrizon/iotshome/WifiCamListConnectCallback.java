/*
 * Reacts to connection results for the camera list screen and ignores any result whose kind
 * differs from the screen's own. On success with status 2 or 3 it stores the node and asks for
 * status. It builds the device store once, from the node entry list that matches the kind, enables
 * the supported types, and points the adapter at the selection. It then requests the list. Any
 * other status, and any failure, shows an alert whose confirm button uses the screen's positive
 * listener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.connection.RecordStore;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class WifiCamListConnectCallback implements ConnectListener{
	final ActivityUserWifiCamList activity;
	
	WifiCamListConnectCallback(ActivityUserWifiCamList activity){
		this.activity = activity;
	}
	
	public void onConnectComplete(ChannelSettings node, int kind) {
		if(kind == activity.kind && node != null){
			activity.node = node;
			
			NetServiceClient client = NetServiceClient.getInstance();
			
			switch(client.getStatusCode()){
			case 2 :
			case 3 :
				// For kind 2 on an uncompressed node, the box id is sent before the status
				// request.
				if(activity.kind == 2 && !activity.node.compressed){
					ActivityUserWifiCamList.callSendDeviceId(activity, activity.node.boxId);
				}
					
				activity.sendStatusRequest();
				
				// The store is built only on the first successful connect. Later connects keep it
				// and only send a fresh list request.
				if(activity.deviceList == null){
					// Kind 2 reads the server entries, kind 1 the plain entries and kind 3 the
					// external entries.
					if(activity.kind == 2){
						activity.deviceList = new RecordStore(activity.node.serverEntries);
					}else if(activity.kind == 1){
						activity.deviceList = new RecordStore(activity.node.entries);
					}else if(activity.kind == 3){
						activity.deviceList = new RecordStore(activity.node.externalEntries);
					}
										
					// Each listed type is switched on so that getSelected, which feeds the
					// adapter, includes it.
					for(int i=0; i<ActivityUserWifiCamList.SUPPORTED_TYPES.length; i++){
						activity.deviceList.typeEnabled[ActivityUserWifiCamList.SUPPORTED_TYPES[i]] = true;
					}
					
					activity.adapter.items = activity.deviceList.getSelected();
					activity.adapter.notifyDataSetChanged();
				}
				
				activity.sendListRequest();
				break;
			default :
				activity.progressHelper.setPositiveListener(activity.positiveClickListener);
				activity.progressHelper.setNeutralListener(null);
				activity.progressHelper.showAlert(true
						, activity.getString(R.string.dialog_title_message)
						, activity.getString(R.string.dialog_content_errormode));
			};
		}
	}
	
	public void onLargeDataFail(String pak, int state) {
		
	}

	public void onConnectFail(int state, ChannelSettings node, int kind) {
		if(kind == activity.kind){
			// The failure state selects the alert text through DisconnectMessages.
			activity.progressHelper.dismissLoading();
			activity.progressHelper.setPositiveListener(activity.positiveClickListener);
			activity.progressHelper.setNeutralListener(null);
			activity.progressHelper.showAlert(true
					, activity.getString(R.string.dialog_title_message)
					, DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), state));
		}
	}	
}
