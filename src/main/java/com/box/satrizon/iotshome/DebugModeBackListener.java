/*
 * Routes a click on the debug-mode back image to the activity's back handling; clicks from any
 * other view do nothing.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class DebugModeBackListener implements View.OnClickListener {

	final ActivityUserDebugMode activity;
	
	DebugModeBackListener(ActivityUserDebugMode invokeActivity) {
		activity = invokeActivity;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgBack_user_debug_mode:
			activity.onBackPressed();
			break;
		}
	}

}
