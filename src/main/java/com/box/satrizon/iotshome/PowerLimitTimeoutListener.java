package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class PowerLimitTimeoutListener implements TimeoutListener {

	final ActivityUserSmartplugPowerusedLimit activity;

	PowerLimitTimeoutListener(ActivityUserSmartplugPowerusedLimit activity){this.activity = activity;}

	@Override
	public void onTimeout(){
		// Each stop flag is set before its interrupt, so a loop that checks the flag still ends if
		// the interrupt lands outside a sleep.
		activity.stopQuery = true;
		if(activity.queryThread != null && activity.queryThread.isAlive()){
			activity.queryThread.interrupt();
		}
		activity.stopSave = true;
		if(activity.saveThread != null && activity.saveThread.isAlive()){
			activity.saveThread.interrupt();
		}
		activity.dialog.dismissLoading();
		// Only the positive button stays, and it finishes the screen.
		activity.dialog.setPositiveListener(activity.exitListener);
		activity.dialog.setNegativeListener(null);
		activity.dialog.setNeutralListener(null);
		activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_timeout));
	}
}
