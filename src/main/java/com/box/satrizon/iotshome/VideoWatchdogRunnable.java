/*
 * Shows the add-video button, then counts alarmFlags up every 65 ms and hides the button when
 * paused is set, the thread is interrupted, or the count passes 45. Starting from 0, the count
 * passes 45 at the 47th check, about 47 × 65 = 3055 ms.
 */
package com.box.satrizon.iotshome;

class VideoWatchdogRunnable implements Runnable {
	final ActivityUserOverheaddoor2Config_hicam activity;
	
	VideoWatchdogRunnable(ActivityUserOverheaddoor2Config_hicam activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
		while (!Thread.interrupted() && !activity.paused) {
			try {
				Thread.sleep(65L);
			}catch(InterruptedException ex) { }
			if (activity.paused) break;
			if (activity.alarmFlags > 45) {
				activity.alarmFlags = 0;
				break;
			}else activity.alarmFlags++;
		}
		activity.handler.sendEmptyMessage(1);
	}
}
