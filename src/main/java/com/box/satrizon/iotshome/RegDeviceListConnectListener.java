/*
 * On connect, stores the channel and kind, then refills the adapter with the entries for the
 * current device. It keeps entries with the same serial pair and a serial code of 101, 102 or 103.
 * The entry list is chosen by kind, and any kind other than 1, 2 or 3 gives an empty list.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

class RegDeviceListConnectListener implements ConnectListener {
	final ActivityUserJuPad433RegDeviceList activity;
	
	RegDeviceListConnectListener(ActivityUserJuPad433RegDeviceList activity){
		this.activity = activity;
	}
	
	@Override
	public void onLargeDataFail(String tag, int kind) {
	}

	@Override
	public void onConnectComplete(ChannelSettings channel, int kind) {
		activity.node = channel;
		activity.kind = kind;
		
		ArrayList items = new ArrayList();
		if(kind == 1) items = activity.node.entries;
		else if(kind == 3) items = activity.node.externalEntries;
		else if(kind == 2) items = activity.node.serverEntries;
		
		// The adapter's list is cleared in place rather than replaced, so the adapter keeps the
		// same list object.
		activity.adapter.items.clear();
		for(DeviceRecord device : (ArrayList<DeviceRecord>)items){
			if(device.serialHigh == activity.device.serialHigh && device.serialLow == activity.device.serialLow &&
					(device.serialCode == 101 || device.serialCode == 102 || device.serialCode == 103)){
				activity.adapter.items.add( device );
			}
		}
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onConnectFail(int code, ChannelSettings channel, int kind) {
	}

}
