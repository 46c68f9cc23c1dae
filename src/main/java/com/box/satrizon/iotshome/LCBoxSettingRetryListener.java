/*
 * Dialog button handler that restarts the settings worker. It interrupts a live worker and spins
 * until that thread has ended. It then resets paused, pollCount and ackState, starts a fresh
 * thread on refreshRunnable, and shows the dialog through showForDuration(8000L) with
 * dialogActionListener as the timeout listener.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class LCBoxSettingRetryListener implements DialogInterface.OnClickListener {
	final ActivityUserLCBoxSetting activity;
	LCBoxSettingRetryListener(ActivityUserLCBoxSetting activity) { this.activity = activity; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// stop the running worker and wait until it has ended
		if (activity.worker != null && activity.worker.isAlive()) {
			activity.worker.interrupt();
			activity.paused = true;
			while (activity.worker.isAlive()) {}
		}
		activity.worker = null;
		activity.paused = false;
		activity.pollCount = 0;
		activity.ackState = 0;
		// A new Thread is needed because a finished Java Thread cannot be started again.
		activity.worker = new Thread(activity.refreshRunnable);
		activity.worker.start();
		
		activity.confirmDialog.setTimeoutListener(activity.dialogActionListener);
		activity.confirmDialog.showForDuration(8000L);
	}
}
