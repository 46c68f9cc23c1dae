/*
 * Dialog button handler that restarts the settings screen's polling on a new thread over
 * pollRunnable. It then shows the dialog for eight seconds, with dialogCallback run if that time
 * runs out.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SettingConfirmListener implements DialogInterface.OnClickListener {
	final ActivityUserSmartplugSetting activity;
	
	SettingConfirmListener(ActivityUserSmartplugSetting act) {
		activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		// Any live worker is first interrupted and waited out, so two poll loops never share
		// pendingCount.
		if( activity.worker != null && activity.worker.isAlive() ) {
			activity.worker.interrupt();
			activity.paused = true;
			while( activity.worker.isAlive() ) ;
		}
		activity.worker = null;
		// paused has to be false before start, or the new loop would exit at once.
		activity.paused = false;
		activity.worker = new Thread(activity.pollRunnable);
		activity.worker.start();
		activity.dialogHelper.setTimeoutListener(activity.dialogCallback);
		activity.dialogHelper.showForDuration(8000L);
	}
}
