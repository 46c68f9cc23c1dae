/*
 * Dialog button handler whose onClick is empty, so pressing the button changes nothing in
 * ActivityUserLightCtrlList.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener
{
	final ActivityUserLightCtrlList activity;
	
	EmptyClickListener(ActivityUserLightCtrlList activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{				
	}				
}
