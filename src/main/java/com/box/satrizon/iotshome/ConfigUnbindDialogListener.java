/*
 * Confirm handler for the clear-alarm dialog. It resets the selected device's alarmState, sends
 * the whole record to the node in a tag 6 envelope on channel 2, and redraws the list.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.Envelope;
import com.box.satrizon.netservice.FrameBlock;

class ConfigUnbindDialogListener implements DialogInterface.OnClickListener {
	
	final ActivityUserJuPadConfig activity;
	
	ConfigUnbindDialogListener(ActivityUserJuPadConfig activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// selectedDevice is set by ConfigItemClickListener. When nothing is selected, the button
		// does nothing.
		if (activity.selectedDevice != null) {
			// The state is cleared locally before sending, so the redraw below shows the green
			// light without waiting for any reply.
			activity.selectedDevice.alarmState = 0;
			FrameBlock frame = new FrameBlock();
			frame.channel = 2;
			frame.sequence = 15;
			Envelope envlp = new Envelope();
			// The tag 6 frame carries the whole record with the alarm (alarmState) already at 0.
			envlp.tag = 6;
			activity.selectedDevice.writeTo(envlp.body);
			frame.payload = envlp.toBytes();
			frame.subtype = 85;
			NetServiceClient.getInstance().sendData(frame.toBytes(), activity.node, activity.kind);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
