/*
 * Retry handler for the config screen. It re-arms the send state with sendCounter 1, starts a new
 * worker on updateTask if none is alive, and shows the confirm dialog with a 15-second timeout.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener
{
	final ActivityUserLightCtrlConfig activity;
	
	RetryClickListener(ActivityUserLightCtrlConfig activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		activity.ready = true;
		activity.sendCounter = 1;
		
		if (activity.worker == null || !activity.worker.isAlive())
		{
			activity.resultState = 0;
			activity.paused = false;			
			activity.worker = null;
			activity.worker = new Thread(activity.updateTask);
			activity.worker.start();
		}
		
		activity.confirmDialog.setTimeoutListener(activity.dataListener);
		activity.confirmDialog.showForDuration(15000L);				
	}			
}
