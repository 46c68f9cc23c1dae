/*
 * Opens the IR config screen for the tapped row. It passes the device at that position, the
 * current node and the connection kind, and waits for a result with request code 0.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class IrListItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityUserIRList activity;
	
	IrListItemClickListener(ActivityUserIRList activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
    	Intent intent = new Intent( activity, ActivityUserIRConfig.class );
    	// The position indexes activity.devices, so that list must be the one the adapter shows,
    	// or the wrong device is sent.
    	intent.putExtra("DEVICE", (Serializable)activity.devices.get( position ));
    	intent.putExtra("NODE", activity.node);
    	intent.putExtra("KIND", activity.kind);
    	activity.startActivityForResult(intent, 0);
	}
}
