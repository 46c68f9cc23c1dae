/*
 * Handles the relay settings screen's header buttons: back goes through onBackPressed, while home
 * finishes the screen with result -77; other views are ignored.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class RelaySettingClickListener implements View.OnClickListener {
	final ActivityUserOverheaddoor2SettingRelay activity;
	
	RelaySettingClickListener(ActivityUserOverheaddoor2SettingRelay activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgBack_user_overheaddoor_setting_relay:
			activity.onBackPressed();
			break;
		case R.id.imgHome_user_overheaddoor_setting_relay:
			activity.setResult(-77);
			activity.finish();
			break;
		}
	}

}
