/*
 * Runs when the confirm dialog times out. It stops the worker by setting paused and interrupting
 * it, then replaces the loading view with a timeout alert whose positive button runs saveClick and
 * whose other two listeners are cleared.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class TimeoutListener3 implements TimeoutListener
{
	final ActivityUserLightCtrlConfig activity;
	
	TimeoutListener3(ActivityUserLightCtrlConfig activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onTimeout()
	{
		activity.paused = true;
		if (activity.worker != null && activity.worker.isAlive())
			activity.worker.interrupt();
		
		activity.confirmDialog.dismissLoading();
		activity.confirmDialog.setPositiveListener(activity.saveClick);
		activity.confirmDialog.setNegativeListener(null);
		activity.confirmDialog.setNeutralListener(null);
		activity.confirmDialog.showAlert(true, 
			activity.getString(R.string.dialog_title_message), 
			activity.getString(R.string.dialog_content_timeout));
	}
}
