/*
 * Handles the next arrow in a doorbell row. It opens ActivityUserDoorbellMedia with the record,
 * node and kind as extras, using the row position captured when the adapter bound the row.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

public class MediaClickListener implements View.OnClickListener {

	final DoorbellListAdapter adapter;
	private int position;
	
	public MediaClickListener(DoorbellListAdapter owner, int pos) {
		adapter = owner;
		position = pos;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgNext_item_doorbell:
			// As with a row tap, kind 0 always sends the list's first record rather than the one
			// at position.
			if(adapter.activity.kind == 0) {
				Intent openRoom = new Intent(adapter.activity, ActivityUserDoorbellMedia.class);
				openRoom.putExtra("DEVICE", (Serializable)adapter.items.get(0));
				openRoom.putExtra("NODE", adapter.activity.node);
				openRoom.putExtra("KIND", adapter.activity.kind);
				adapter.activity.startActivityForResult(openRoom, 0);
			} else {
				Intent openDevice = new Intent(adapter.activity, ActivityUserDoorbellMedia.class);
				openDevice.putExtra("DEVICE", (Serializable)adapter.items.get(position));
				openDevice.putExtra("NODE", adapter.activity.node);
				openDevice.putExtra("KIND", adapter.activity.kind);
				adapter.activity.startActivityForResult(openDevice, 0);
			}
			break;
		}
	}

}
