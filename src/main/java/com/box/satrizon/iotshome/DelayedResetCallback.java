/*
 * Worker task that holds its thread for five seconds and then clears the activity's reorderPending
 * flag.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimedWorker;
import com.box.satrizon.iotshome.widget.WorkerTask;

class DelayedResetCallback implements WorkerTask {
	final ActivityUserNoBoxMain activity;
	DelayedResetCallback(ActivityUserNoBoxMain main) {
		activity = main;
	}
	@Override
	public void onTick(TimedWorker worker, Object data) {
		try {
			Thread.sleep(5000);
		}
		catch(InterruptedException ie) {
			// The interrupt status is restored, and the finally block still clears the flag when
			// the sleep is cut short.
			Thread.currentThread().interrupt();
		}
		finally {
			activity.reorderPending = false;
		}
	}
}
