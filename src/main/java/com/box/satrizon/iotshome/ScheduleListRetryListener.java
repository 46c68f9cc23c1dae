package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ScheduleListRetryListener implements DialogInterface.OnClickListener {
	// Reference to the parent activity.
	final ActivityUserSmartplugScheduleList activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Reference to the parent activity
	 */
	ScheduleListRetryListener(final ActivityUserSmartplugScheduleList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Must stop the worker thread first.
		if (activity.worker != null && activity.worker.isAlive()) {
			activity.worker.interrupt();
			// Both the interrupt and paused are set, so the old worker stops whichever one it
			// checks.
			activity.paused = true;

			// Wait for the thread to exit.
			while (activity.worker.isAlive()) {
			}
		}

		// Restart the worker thread.
		activity.worker = null;
		// paused is cleared only after the old worker has exited, so that worker cannot resume.
		// The new thread runs workerTask afresh.
		activity.paused = false;
		activity.worker = new Thread(activity.workerTask);
		activity.worker.start();
		activity.dialog.showMessage("");
	}
}
