/*
 * Dialog button handler that closes ActivityUserLightCtrlList and returns result code -77 to
 * whichever screen started it.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener 
{
	final ActivityUserLightCtrlList activity;
	
	CloseClickListener(ActivityUserLightCtrlList activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		activity.setResult(-77);
		activity.finish();				
	}
}
