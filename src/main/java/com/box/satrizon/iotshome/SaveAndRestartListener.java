/*
 * Saves the do-not-disturb toggle as SaveAndExitListener does, then restarts the worker thread
 * with zeroed counters and shows a loading dialog that calls receiveListener after 8000 ms.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SaveAndRestartListener implements DialogInterface.OnClickListener {
	final ActivityUserDoorbellSetting activity;

	SaveAndRestartListener(ActivityUserDoorbellSetting activity) { this.activity = activity; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(activity.notDisturbToggle.isChecked()) activity.deviceSettings.notDisturb = 1;
		else activity.deviceSettings.notDisturb = 0;
		activity.deviceStore.saveDevice(activity.deviceSettings);

		// The old worker is interrupted, paused and waited on until it ends, so two loops never
		// share retryCount and pollCount.
		if(activity.worker != null && activity.worker.isAlive()) {
			activity.worker.interrupt();
			activity.paused = true;
			while(activity.worker.isAlive()) { ; }
		}
		
		activity.worker = null;
		// paused is cleared only after the old thread ends, or the new loop would exit at once.
		activity.paused = false;
		activity.retryCount = 0;
		activity.pollCount = 0;
		activity.worker = new Thread(activity.refreshTask);
		activity.worker.start();
		activity.dialogHelper.setTimeoutListener(activity.receiveListener);
		activity.dialogHelper.showForDuration(8000L);
	}

	
}
