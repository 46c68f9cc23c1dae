/*
 * Handles the sensor settings screen's back and home images. Back uses onBackPressed and home
 * finishes with result code -77; other views are ignored.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class SettingSensorClickListener implements View.OnClickListener {
	final ActivityUserOverheaddoor2SettingSensor settingSensor;
	
	SettingSensorClickListener(ActivityUserOverheaddoor2SettingSensor settingSensor) {
		this.settingSensor = settingSensor;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgBack_user_overheaddoor_setting_sensor:
			settingSensor.onBackPressed();
			
			break;
		case R.id.imgHome_user_overheaddoor_setting_sensor:
			settingSensor.setResult(-77);
			settingSensor.finish();
			
			break;
		}
	}
}
