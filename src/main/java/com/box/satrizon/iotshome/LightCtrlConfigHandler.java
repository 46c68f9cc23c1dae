/*
 * Applies switch enable messages on the thread it was built on. Message 0 disables switchToggle,
 * message 1 enables it, and any other message is ignored. A null switch is skipped.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

class LightCtrlConfigHandler extends Handler {

	final ActivityUserLightCtrlConfig config;
	
	LightCtrlConfigHandler(ActivityUserLightCtrlConfig config) {
		
		// The no-argument Handler constructor binds to the creating thread's Looper, so that
		// thread must have one.
		super();
		this.config = config;
	}

	@Override
	public void handleMessage(Message message) {
		
		switch(message.what) {
		
			case 0: {
				if (config.switchToggle != null) {
					config.switchToggle.setEnabled(false);
				}
			} break;
			
			case 1: {
				if (config.switchToggle != null) {
					config.switchToggle.setEnabled(true);
				}
			} break;
		}
		
		return;
	}
}
