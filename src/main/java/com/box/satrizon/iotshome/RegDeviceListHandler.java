/*
 * Main-thread handler for the registered device list. Message 0 hides the loading dialog, and any
 * other what value is ignored.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

class RegDeviceListHandler extends Handler {
	
	final ActivityUserJuPad433RegDeviceList activity;
	
	RegDeviceListHandler(ActivityUserJuPad433RegDeviceList activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.dialog.dismissLoading();
			break;
		}
	}
}
