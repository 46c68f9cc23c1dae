/*
 * Handles the relay settings header icons: back uses the activity's back handling, and home
 * finishes the screen with result code -0x4D.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class RelayClickListener implements View.OnClickListener {
	final ActivityUserHomeGuardBoxSettingRelay activity;
	
	RelayClickListener(ActivityUserHomeGuardBoxSettingRelay act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBack_user_homeguardbox_setting_relay: activity.onBackPressed(); break;
		case R.id.imgHome_user_homeguardbox_setting_relay: activity.setResult(-0x4D); activity.finish(); break;
		}
	}
}
