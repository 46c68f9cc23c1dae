/*
 * Dialog button handler that restarts the temperature-config polling. Any live worker is
 * interrupted and waited out, paused is cleared and a new thread runs pollRunnable, then
 * dialogHelper shows an empty message.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SmartplugTemperconfigRetryListener implements DialogInterface.OnClickListener {
	final ActivityUserSmartplugTemperconfig activity;
	
	SmartplugTemperconfigRetryListener(ActivityUserSmartplugTemperconfig act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		if( activity.worker != null && activity.worker.isAlive() ) {
			activity.worker.interrupt();
			activity.paused = true;
			while( activity.worker.isAlive() ) ;
		}
		activity.worker = null;
		activity.paused = false;
		activity.worker = new Thread(activity.pollRunnable);
		activity.worker.start();
		activity.dialogHelper.showMessage("");
	}
}
