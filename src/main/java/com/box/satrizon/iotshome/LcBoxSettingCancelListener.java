/*
 * Dialog button handler that closes the LC box setting screen and reports RESULT_CANCELED to the
 * screen that started it.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;

class LcBoxSettingCancelListener implements DialogInterface.OnClickListener {

	final ActivityUserLCBoxSetting setting;
	
	LcBoxSettingCancelListener(ActivityUserLCBoxSetting setting) {
		
		this.setting = setting;
	}

	@Override
	public void onClick(DialogInterface dialogC, int whichC) {

		//返回上一页
		setting.setResult(Activity.RESULT_CANCELED);
		// setResult comes before finish so that the caller receives the cancel code.
		setting.finish();
		return;
	}
}
