/*
 * On timeout, marks the setup activity paused and interrupts its worker thread if that thread is
 * still alive. It then replaces the loading spinner with a timeout alert whose only wired button
 * is exitListener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class MidwaySetupTimeoutListener
		implements TimeoutListener {
	final ActivityUserMidwaySetup activity;
	
	MidwaySetupTimeoutListener(
			ActivityUserMidwaySetup initActivity) {
		activity = initActivity;
	}
	
	@Override
	public void onTimeout() {
		activity.paused = true;
		
		if (activity.workerThread != null && activity.workerThread.isAlive()) {
			activity.workerThread.interrupt();
		}
		activity.loadingDialog.dismissLoading();
		
		// The neutral and negative listeners are set to null so buttons wired by an earlier alert
		// carry no handler.
		activity.loadingDialog.setPositiveListener(activity.exitListener);
		activity.loadingDialog.setNeutralListener(null);
		activity.loadingDialog.setNegativeListener(null);
		activity.loadingDialog.showAlert(
				true, 
				activity.getString(R.string.dialog_title_message), 
				activity.getString(R.string.dialog_content_timeout));
	}
}
