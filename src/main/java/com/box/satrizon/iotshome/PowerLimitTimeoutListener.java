/*
 * Reacts to a loading timeout on the power-limit screen by stopping the activity's polling and
 * status threads, then showing a timeout alert whose positive button runs the activity's exit
 * listener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class PowerLimitTimeoutListener implements TimeoutListener {

	final ActivityUserSmartplugPowerusedLimit activity;

	PowerLimitTimeoutListener(ActivityUserSmartplugPowerusedLimit activity){this.activity = activity;}

	@Override
	public void onTimeout(){
		// Each thread is stopped through a flag as well as an interrupt, which also reaches a
		// thread that is not blocked in a call that reacts to interrupts.
		activity.stopRequested = true;
		if(activity.pollThread != null && activity.pollThread.isAlive()){
			activity.pollThread.interrupt();
		}
		activity.statusStopped = true;
		if(activity.statusThread != null && activity.statusThread.isAlive()){
			activity.statusThread.interrupt();
		}
		activity.dialog.dismissLoading();
		activity.dialog.setPositiveListener(activity.exitListener);
		// Negative and neutral listeners are cleared so handlers left from an earlier alert are
		// not attached to this one.
		activity.dialog.setNegativeListener(null);
		activity.dialog.setNeutralListener(null);
		activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_timeout));
	}
}
