/*
 * Click dispatcher for the version screen. Home finishes with result -77, back defers to
 * onBackPressed, and the setup and update controls only show fixed short toasts. Clicks from any
 * other view id are ignored.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.Toast;

class VersionClickListener implements View.OnClickListener {
	final ActivityUserDoorbellVersion activity;

	VersionClickListener(ActivityUserDoorbellVersion activity) { this.activity = activity; }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgHome_user_common_version: 
			activity.setResult(-77);
			activity.finish();
			break;
		case R.id.imgBack_user_common_version: activity.onBackPressed(); break;
		case R.id.imgSetup_user_common_version: Toast.makeText(activity.getApplicationContext(), "設定?", Toast.LENGTH_SHORT).show(); break;
		case R.id.txtUpdate_user_common_version: Toast.makeText(activity.getApplicationContext(), "目前是最新版本", Toast.LENGTH_SHORT).show(); break;
		}
	}

}
