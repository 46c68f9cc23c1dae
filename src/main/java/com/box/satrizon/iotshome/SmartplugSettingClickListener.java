package com.box.satrizon.iotshome;

import android.view.View;

class SmartplugSettingClickListener implements View.OnClickListener {
	final ActivityUserSmartplugSetting activity;
	
	SmartplugSettingClickListener(ActivityUserSmartplugSetting act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		// Home returns -77 to the caller, the same code the error dialogs set. Back defers to
		// onBackPressed.
		switch (v.getId()) {
			case R.id.imgHome_user_smartplug_setting: 
				activity.setResult(-77);
				activity.finish();
				break;
			case R.id.imgBack_user_smartplug_setting:
				activity.onBackPressed();
				break;		
		}
	}
}
