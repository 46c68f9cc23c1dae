/*
 * Handles the back and home buttons of the power-config screen; back goes through onBackPressed,
 * while home finishes at once with result code -77, the code the exit dialog also sets.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class PowerconfigClickListener implements View.OnClickListener {
	
	final ActivityUserSmartplugPowerconfig activity;
	
	PowerconfigClickListener(ActivityUserSmartplugPowerconfig mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgBack_user_smartplug_powerconfig: activity.onBackPressed(); break;
		case R.id.imgHome_user_smartplug_powerconfig:
			activity.setResult(-77);
			activity.finish();
			break;
		default: break;
		}
	}
	
}
