/*
 * Reacts to a loading timeout on the schedule list screen by stopping the sender thread through
 * both the stopSend flag and an interrupt. It then shows a timeout alert whose positive button
 * runs the activity's exit listener, with the negative and neutral buttons cleared.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class ScheduleTimeoutListener implements TimeoutListener {

	final ActivityUserSmartplugSchedule2List activity;

	ScheduleTimeoutListener(ActivityUserSmartplugSchedule2List activity){this.activity = activity;}

	@Override
	public void onTimeout(){
		activity.stopSend = true;
		if(activity.sendThread != null && activity.sendThread.isAlive()){
			activity.sendThread.interrupt();
		}
		activity.dialog.dismissLoading();
		activity.dialog.setPositiveListener(activity.exitListener);
		activity.dialog.setNegativeListener(null);
		activity.dialog.setNeutralListener(null);
		activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_timeout));
	}
}
