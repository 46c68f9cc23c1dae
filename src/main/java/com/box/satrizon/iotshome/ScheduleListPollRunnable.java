package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ExtraData;
import com.box.satrizon.netservice.FrameBlock;

/**
 * Sends a frame built from the device every 4 seconds. It stops once paused is set or an interrupt
 * is seen at the loop check.
 */
class ScheduleListPollRunnable implements Runnable {
	// Reference to the parent activity.
	final ActivityUserSmartplugScheduleList activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Reference to the parent activity
	 */
	ScheduleListPollRunnable(final ActivityUserSmartplugScheduleList activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Send the packet every 4 seconds until the worker thread is interrupted or the activity is paused.
		while (!Thread.interrupted() && !activity.paused) {
			final FrameBlock frame = new FrameBlock();
			frame.sequence = 88;
			final ExtraData data = new ExtraData();
			activity.device.buildPacket(data, 3);
			frame.payload = data.toBytes();
			frame.subtype = -5;
			NetServiceClient.getInstance().sendData(frame.toBytes());

			// Sleep for a while.
			try {
				// An interrupt during sleep is caught, and this clears the flag. Only paused or a
				// later interrupt then ends the loop.
				Thread.sleep(4000L);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
