/*
 * Restarts polling after a retry choice: it stops any running poll thread, waits for it to end,
 * then starts a fresh thread on refreshRunnable and clears the dialog message.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class PowerconfigRetryDialogListener implements DialogInterface.OnClickListener {
	
	final ActivityUserSmartplugPowerconfig activity;
	
	PowerconfigRetryDialogListener(ActivityUserSmartplugPowerconfig mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(activity.pollThread != null && activity.pollThread.isAlive()) {
			activity.pollThread.interrupt();
			activity.paused = true; // suppress poll packet in interrupt delay
			
			// Waiting here until the old thread exits keeps two poll threads from running at once,
			// since both would update retryCount.
			while(activity.pollThread.isAlive())
				;
		}
		
		activity.pollThread = null;
		// paused is cleared only after the old thread is gone; clearing it earlier could let that
		// thread pass its loop check again.
		activity.paused = false;
		// With retryCount at 0, the poll loop sends its packet on the very first tick instead of
		// waiting a full cycle.
		activity.retryCount = 0; // start send on first poll tick
		
		activity.pollThread = new Thread(activity.refreshRunnable);
		activity.pollThread.start();
		
		activity.dialogHelper.showMessage("");
	}
	
}
