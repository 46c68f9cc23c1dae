package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerRecord;

class SettingPollRunnable implements Runnable {
	final ActivityUserSmartplugSetting activity;
	
	SettingPollRunnable(ActivityUserSmartplugSetting act) {
		activity = act;
	}
	
	@Override
	public void run() {
		// Each tick sleeps about 60 ms, so a request goes out roughly every 2.5 s (41 × 60 ms).
		while( !Thread.interrupted() && !activity.paused ) {
				try {
					Thread.sleep(60);
				}
				catch(InterruptedException ie) {
					break;
				}
				// An interrupt during the sleep ends the loop in the catch above; this check
				// ends it once paused is set.
				if( activity.paused ) { 
					break;
				}
				// send a request only once every 41 ticks
				if( activity.pendingCount == 0 ) {
					FrameBlock fb = new FrameBlock();
					fb.sequence = 29;
					PlayerRecord pa = new PlayerRecord();
					activity.device.writeTo(pa);
					pa.sessionId = 16;
					fb.payload = pa.encode();
					
					fb.subtype = 96;
					NetServiceClient.getInstance().sendData(fb.toBytes());
				}
				activity.pendingCount++;
				if( activity.pendingCount > 40 ) {
					activity.pendingCount = 0;
				}
		}
		
	}
}
