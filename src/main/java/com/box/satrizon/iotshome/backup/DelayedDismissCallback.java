/*
 * Runs as a TimedWorker task. Each tick blocks the worker's thread for five seconds, then clears
 * the activity's ignoreUpdates flag so updates are processed again.
 */
package com.box.satrizon.iotshome.backup;

import com.box.satrizon.iotshome.widget.TimedWorker;
import com.box.satrizon.iotshome.widget.WorkerTask;

class DelayedDismissCallback implements WorkerTask {
    final ActivityUserNoBoxMain_org activity;

    DelayedDismissCallback(ActivityUserNoBoxMain_org activity) {
		this.activity = activity;
	}

	public void onTick(TimedWorker worker, Object obj) {
		try {
			Thread.sleep(5 * 1000);
			activity.ignoreUpdates = false;
		} 
		catch (InterruptedException ex) {
			// Restores the interrupt status that the sleep cleared, so the worker thread can still
			// see it.
			Thread.currentThread().interrupt(); 
		}
		finally {
			// Runs on the interrupted path too, so the flag is cleared either way.
			activity.ignoreUpdates = false;
		}
	}
}
