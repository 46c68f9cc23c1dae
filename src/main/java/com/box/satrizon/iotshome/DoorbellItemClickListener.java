/*
 * Opens ActivityUserDoorbellMedia for a tapped row. It passes the device record, the current node
 * and the kind as extras and waits for a result with request code 0.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class DoorbellItemClickListener implements AdapterView.OnItemClickListener {

	final ActivityUserDoorbellList activity;
	
	DoorbellItemClickListener(ActivityUserDoorbellList invokeActivity) {
		activity = invokeActivity;
	}
	
	@Override
	public void onItemClick(AdapterView adapView, View v, int position, long ms) {
		// With kind 0 the first record is sent whichever row was tapped; any other kind sends the
		// record at the tapped position.
		if(activity.kind == 0) {
			Intent openRoom = new Intent(activity, ActivityUserDoorbellMedia.class);
			openRoom.putExtra("DEVICE", (Serializable)activity.items.get(0));
			openRoom.putExtra("NODE", activity.node);
			openRoom.putExtra("KIND", activity.kind);
			activity.startActivityForResult(openRoom, 0);
		} else {
			Intent openDevice = new Intent(activity, ActivityUserDoorbellMedia.class);
			openDevice.putExtra("DEVICE", (Serializable)activity.items.get(position));
			openDevice.putExtra("NODE", activity.node);
			openDevice.putExtra("KIND", activity.kind);
			activity.startActivityForResult(openDevice, 0);
		}
	}

}
