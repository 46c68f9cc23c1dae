package com.box.satrizon.iotshome;

import android.view.View;

/**
 * Routes taps on the sensor setting screen. Back uses normal back handling, home finishes with
 * result 0xB3, and either link toggle refreshes link visibility.
 */
class LcBoxSettingSensorClickListener implements View.OnClickListener {

	final ActivityUserLCBoxSettingSensor sensor;
	
	LcBoxSettingSensorClickListener(ActivityUserLCBoxSettingSensor sensor) {
		
		this.sensor = sensor;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
			
			case R.id.imgBack_user_lcbox_setting_sensor:
				sensor.onBackPressed();
				break;
				
			case R.id.imgHome_user_lcbox_setting_sensor: {
				sensor.setResult((byte)0xB3);
				sensor.finish();
			} break;
			
			// Both link toggles call the same updateLinkVisibility, so the refresh logic is kept
			// in one place.
			case R.id.togglebtnLinkEnable_user_lcbox_setting_sensor: {
				sensor.updateLinkVisibility();
			} break;
			
			case R.id.togglebtnLinkoffEnable_user_lcbox_setting_sensor: {
				sensor.updateLinkVisibility();
			} break;
		}
		
		return;
	}
}
