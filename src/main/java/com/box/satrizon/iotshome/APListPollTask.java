package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.utility.Logger;

/**
 * Polls the AP list in the background until the thread is interrupted or the screen is paused.
 */
class APListPollTask implements Runnable {
	final ActivitySetupAPList activity;
	
	APListPollTask(ActivitySetupAPList activity) { this.activity = activity; }

	@Override
	public void run() {
		long interval = 50L;
		while (!Thread.interrupted() && !activity.paused) {
			// request the AP list once, then count up to 1000 before the next request
			if (activity.state == 0) {
				FrameBlock request = new FrameBlock();
				request.sequence = 0x21;
				request.subtype = 0x00;
				NetServiceClient.getInstance().sendData(request.toBytes());
				Logger.log("ActivitySSetupAPList","Get AP-List");
				activity.state ++;
			} else if ((activity.state > 1000) || (activity.state < 0)) {
				activity.state = 0;
			} else activity.state++;
			if (interval > 0) {
				// An interrupt during sleep ends the loop.
				try { Thread.sleep(interval); }
				catch (InterruptedException e) { e.printStackTrace(); break; }
			}
		}
	}
}
