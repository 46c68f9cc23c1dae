/*
 * Routes taps on the light control configuration screen: back, home, rename, and three images that
 * each open another screen for a result. Every launched screen gets the current device, node and
 * kind as the DEVICE, NODE and KIND extras. The request code tells the returning screens apart: 42
 * is setup, 39 is version and 43 is schedule.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

class LightCtrlConfigClickListener implements View.OnClickListener {

	final ActivityUserLightCtrlConfig config;
	
	LightCtrlConfigClickListener(ActivityUserLightCtrlConfig config) {
		
		this.config = config;
	}

	@Override
	public void onClick(View v) {
		
		// The intent stays null for back, home and rename, which start no screen.
		Intent intent = null;
		
		switch (v.getId()) {
		
			case R.id.imgBack_user_lightctrl_config:
				config.onBackPressed();
				break;
				
			case R.id.imgHome_user_lightctrl_config: {
				// The byte 0xB3 reaches setResult as the int -77.
				config.setResult((byte)0xB3);
				config.finish();
			} break;
			
			case R.id.txtName_user_lightctrl_config: {
				config.showRenameDialog();
			} break;
			
			case R.id.imgSetup_user_lightctrl_config: {
				intent = new Intent(config, 
						ActivityUserSmartplugSetting.class);
				intent.putExtra("DEVICE", config.device);
				intent.putExtra("NODE", config.node);
				intent.putExtra("KIND", config.kind);
				config.startActivityForResult(intent, 42);
			} break;
			
			// The version text and the version image share one case.
			case R.id.txtVersion_user_lightctrl_config:
			case R.id.imgVersion_user_lightctrl_config: {
				intent = new Intent(config, 
						ActivityUserDoorbellVersion.class);
				intent.putExtra("DEVICE", config.device);
				intent.putExtra("NODE", config.node);
				intent.putExtra("KIND", config.kind);
				config.startActivityForResult(intent, 39);
			} break;
			
			case R.id.imgSchedule_user_lightctrl_config: {
				
				// deviceMode picks the schedule list: 2 opens the Schedule2 list and 1 opens
				// ActivityUserSmartplugScheduleList. Both use request code 43. Any other mode
				// ignores the tap.
				if (config.deviceMode == 2) {
					
					intent = new Intent(config, 
							ActivityUserSmartplugSchedule2List.class);
					intent.putExtra("DEVICE", config.device);
					intent.putExtra("NODE", config.node);
					intent.putExtra("KIND", config.kind);
					config.startActivityForResult(intent, 43);
					
				} else if (config.deviceMode == 1) {
					
					intent = new Intent(config, 
							ActivityUserSmartplugScheduleList.class);
					intent.putExtra("DEVICE", config.device);
					intent.putExtra("NODE", config.node);
					intent.putExtra("KIND", config.kind);
					config.startActivityForResult(intent, 43);
				}
			} break;
		}
		
		return;
	}
}
