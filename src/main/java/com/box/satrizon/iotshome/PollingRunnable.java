/*
 * Background loop that resends a device request at a fixed interval while the doorbell settings
 * screen is active. Each 60 ms tick checks the shared paused flag. pollCount picks which frame to
 * build, and retryCount counts ticks so a frame is sent only when it is 0. SaveAndRestartListener
 * and DeviceConnectListener stop the loop by interrupting the thread or setting paused.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.Config;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Record2;

class PollingRunnable implements Runnable {
	final ActivityUserDoorbellSetting activity;

	PollingRunnable(ActivityUserDoorbellSetting activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		FrameBlock frame;
		Record2 record;
		Config config;

		// An interrupt during sleep clears the flag, so the catch below ends the loop itself.
		while (!Thread.interrupted() && !activity.paused) {
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) { break; }

			// Checked again after the sleep so a pause set during the sleep sends no further
			// frame.
			if (activity.paused) break;

			// Resend the current request every 41 ticks
			switch (activity.pollCount) {
			case 0:
				// retryCount runs 0 to 40 and then wraps, so a frame goes out on the first tick
				// and then every 41 ticks, about 41 × 60 = 2460 ms.
				if (activity.retryCount == 0) {
					frame = new FrameBlock();
					frame.sequence = 29;
					config = new Config();
					// The payload is rebuilt from the live device on each send, so edits made
					// between sends are included.
					activity.device.writeTo(config);
					config.idA = 242;
					frame.payload = config.toBytes();
					frame.subtype = -80;
					NetServiceClient.getInstance().sendData(frame.toBytes());
				}

				activity.retryCount++;
				if (activity.retryCount > 40) activity.retryCount = 0;

				break;
			case 1:
				if (activity.retryCount == 0) {
					frame = new FrameBlock();
					frame.sequence = -76;
					record = new Record2();
					activity.device.writeTo(record);
					record.id = 1;
					frame.payload = record.toBytes();
					frame.subtype = 22;
					NetServiceClient.getInstance().sendData(frame.toBytes());
				}

				activity.retryCount++;
				if (activity.retryCount > 40) activity.retryCount = 0;

				break;
			default:
				break;
			}
		}

	}

}
