/*
 * Background loop that sends a packet built from plugData on sequence 88 and then waits, using the
 * activity's retryCount as a tick counter. retryCount 0 sends and moves to 1, 1 to 60 count up,
 * and 61 resets to 0, so one send goes out every 62 ticks of 65 ms, about 4 s. The loop ends when
 * the thread is interrupted or the activity's paused flag is set.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ExtraData;
import com.box.satrizon.netservice.FrameBlock;

class PowerconfigPollRunnable implements Runnable {
	
	final ActivityUserSmartplugPowerconfig activity;
	
	PowerconfigPollRunnable(ActivityUserSmartplugPowerconfig mainActivity) {
		activity = mainActivity;
	}
	
	@Override
	public void run() {
		while(!Thread.interrupted() && !activity.paused) {
			if(activity.retryCount == 0) {
				FrameBlock frame = new FrameBlock();
				frame.sequence = 88;
				ExtraData extdata = new ExtraData();
				activity.plugData.buildPacket(extdata, 1);
				frame.payload = extdata.toBytes();
				frame.subtype = -5;
				NetServiceClient.getInstance().sendData(frame.toBytes());

				activity.retryCount++;
			} else if(activity.retryCount > 60)
				activity.retryCount = 0;
			else
				activity.retryCount++;
			
			try {
				Thread.sleep(65);
			} catch (InterruptedException e) {
				// Restoring the interrupt flag lets the while condition see it on the next pass
				// and leave the loop.
				Thread.currentThread().interrupt();
			}
		}
	}
	
}
