/*
 * Back goes through onBackPressed; the second tool icon ends the debug device list with result
 * code -77.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class DebugDeviceClickListener implements View.OnClickListener {
	
	final ActivityUserDebugDeviceList activity;
	
	DebugDeviceClickListener(ActivityUserDebugDeviceList activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgBack_user_common_list:
			activity.onBackPressed();
			break;
			
		case R.id.imgTool2_user_common_list:
			activity.setResult(-77);
			activity.finish();
			break;
		}
	}
}
