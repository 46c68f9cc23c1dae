/*
 * Receives frames for the 433 device list screen; the switch on data[1] and data[2] has no cases
 * that act, so every frame is ignored.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.ChannelSettings;

class RegDeviceListRecvListener implements DataListener {
	final ActivityUserJuPad433RegDeviceList activity;
	
	RegDeviceListRecvListener(ActivityUserJuPad433RegDeviceList activity){
		this.activity = activity;
	}
	
	@Override
	public void onRecv(byte[] data, ChannelSettings channel, int kind) {
		switch (data[1]) {
		case 2:
			switch (data[2]) {
			}
			break;
		}
	}

	@Override
	public void onLargeDataRecv(String tag, int kind, byte[] data) {
	}

}
