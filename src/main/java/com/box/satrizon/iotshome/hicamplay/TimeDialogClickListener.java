/*
 * Whichever dialog button is pressed, the time screen finishes with result code -77, the code
 * SystemHandler also uses after a reboot.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.content.DialogInterface;

class TimeDialogClickListener implements DialogInterface.OnClickListener
{
	final ActivityUserHicameraUseSettingTime timeActivity;
	
	TimeDialogClickListener(ActivityUserHicameraUseSettingTime timeActivity)
	{
		this.timeActivity=timeActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		timeActivity.setResult(-77);
        timeActivity.finish();
	}
}
