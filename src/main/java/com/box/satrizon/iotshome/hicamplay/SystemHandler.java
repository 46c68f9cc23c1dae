/*
 * On message 1, posted 5000 ms after a reboot or reset, closes the wait dialog and finishes with
 * result code -77, the code the time dialog also returns.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.os.Handler;
import android.os.Message;

class SystemHandler extends Handler
{
	final ActivityUserHicameraUseSettingSystem systemActivity;
	
	SystemHandler(ActivityUserHicameraUseSettingSystem systemActivity)
	{
		this.systemActivity=systemActivity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1:
				systemActivity.waitDialog.dismissLoading();
                systemActivity.setResult(-77);
                systemActivity.finish();
                break;
		}
	}

}
