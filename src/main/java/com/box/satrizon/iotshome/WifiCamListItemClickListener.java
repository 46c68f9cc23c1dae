/*
 * Opens a media screen when a camera row is tapped. Kind 0 always opens ActivityUserWifiCamMedia
 * with the first selected record. Other kinds store the tapped record as selectedDevice and branch
 * on its serial code. Code 11 opens ActivityUserWifiCamMedia. Code 19 opens
 * ActivityUserOnvifCamMedia once authGrantedFlags reaches 3, or asks for credentials otherwise.
 * Any other code does nothing. Each launch passes DEVICE, NODE and KIND extras and waits for a
 * result with request code 0.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.box.satrizon.connection.DeviceRecord;

import java.io.Serializable;

class WifiCamListItemClickListener implements AdapterView.OnItemClickListener{
	final ActivityUserWifiCamList activity;
	
	WifiCamListItemClickListener(ActivityUserWifiCamList activity){
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView parent, View view, int position, long id) {
    	if(activity.kind == 0){
			Intent intent = new Intent(activity, ActivityUserWifiCamMedia.class);
			intent.putExtra("DEVICE" , (Serializable)activity.deviceList.getSelected().get(0));
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			activity.startActivityForResult(intent, 0);
    	}else{
    		// Stored before branching so the credentials dialog and its confirm handler work on
    		// this row's record.
    		activity.selectedDevice = (DeviceRecord)activity.deviceList.getSelected().get(position);
    		
    		switch(activity.selectedDevice.serialCode){
    		case 11 :
    			Intent intent = new Intent(activity, ActivityUserWifiCamMedia.class);
    			intent.putExtra("DEVICE" , (Serializable)activity.deviceList.getSelected().get(position));
    			intent.putExtra("NODE", activity.node);
    			intent.putExtra("KIND", activity.kind);
    			activity.startActivityForResult(intent, 0);
    			break;
    		case 19 :
    			if(activity.selectedDevice.authGrantedFlags >= 3){
    				Intent intent_onvif = new Intent(activity, ActivityUserOnvifCamMedia.class);
        			intent_onvif.putExtra("DEVICE" , (Serializable)activity.deviceList.getSelected().get(position));
        			intent_onvif.putExtra("NODE", activity.node);
        			intent_onvif.putExtra("KIND", activity.kind);
        			activity.startActivityForResult(intent_onvif, 0);
    			}else{
    				activity.showAuthDialog();
    			}
    			break;
    		default : 
    		}
    	}
    }
}
