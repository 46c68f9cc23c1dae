/*
 * Dialog button handler that closes ActivityUserLightCtrlConfig with result code -77, the same
 * code returned by the list screen's close actions.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener
{
	final ActivityUserLightCtrlConfig activity;
	
	ExitClickListener(ActivityUserLightCtrlConfig activity)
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
