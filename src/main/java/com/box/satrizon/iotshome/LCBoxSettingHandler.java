/*
 * Handler on the creating thread's looper whose switch has no cases, so every message it receives
 * does nothing.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

class LCBoxSettingHandler extends Handler {
	final ActivityUserLCBoxSetting activity;
	LCBoxSettingHandler(ActivityUserLCBoxSetting activity) { super(); this.activity = activity; }
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {	
		}
	}
}
