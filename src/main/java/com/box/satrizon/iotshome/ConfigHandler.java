/*
 * Main-thread handler for the config screen. Message 0 hides the loading dialog, and any other
 * what value is ignored.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

class ConfigHandler extends Handler {
	
	final ActivityUserJuPadConfig activity;
	
	ConfigHandler(ActivityUserJuPadConfig activity) {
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
