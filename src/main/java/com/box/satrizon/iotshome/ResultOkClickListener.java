/*
 * Dialog button handler that finishes ActivityUserLightCtrlConfig with result -1
 * (Activity.RESULT_OK). The edited device goes under "DEVICE", the same key the list screen uses
 * to pass it in.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;
import android.content.Intent;

class ResultOkClickListener implements DialogInterface.OnClickListener 
{
	final ActivityUserLightCtrlConfig activity;
	
	ResultOkClickListener(ActivityUserLightCtrlConfig activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		Intent resultIntent = new Intent();				
		resultIntent.putExtra("DEVICE", activity.device);
		
		activity.setResult(-1, resultIntent);
		activity.finish();				
	}
}
