/*
 * Confirm handler for deleting the selected registered device. Unless kind is 0, it first sends
 * the record in a tag 2 envelope on channel 2. It then drops the row from the list.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.Envelope;
import com.box.satrizon.netservice.FrameBlock;

class RegDeviceListDeleteListener implements DialogInterface.OnClickListener {
	
	final ActivityUserJuPad433RegDeviceList activity;
	
	RegDeviceListDeleteListener(ActivityUserJuPad433RegDeviceList activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// selectedPosition must still index the list. An out-of-range value, such as -1 or a
		// position past the end, makes the click do nothing.
		if (activity.selectedPosition >= 0 && activity.selectedPosition < activity.adapter.items.size()) {
			DeviceRecord devx = (DeviceRecord) activity.adapter.items.get(activity.selectedPosition);
			if (activity.kind != 0) {
				FrameBlock frame = new FrameBlock();
				frame.channel = 2;
				frame.sequence = 15;
				Envelope envlp = new Envelope();
				devx.writeTo(envlp.body);
				envlp.tag = 2;
				frame.payload = envlp.toBytes();
				frame.subtype = 85;
				NetServiceClient.getInstance().sendData(frame.toBytes(), activity.node, 1);
			}
			// The row is removed whether or not a frame was sent, so with kind 0 the delete
			// happens only locally.
			activity.adapter.items.remove(activity.selectedPosition);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
