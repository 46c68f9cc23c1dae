/*
 * Click dispatcher for the video-start screen. Each option row stores its value (5, 10, 15, 20,
 * 25, 30 or 255) in videoStart and refreshes the selection images. Nothing is returned until OK,
 * which finishes with RESULT_OK and videoStart under VIDEOSTART. Cancel finishes with
 * RESULT_CANCELED and no data, which drops the choice.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class VideoStartClickListener implements View.OnClickListener {
	final ActivityUserDoorbellSettingVideoStart activity;
	
	VideoStartClickListener(ActivityUserDoorbellSettingVideoStart activity) { this.activity = activity; }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Each assignment is followed by updateVideoStartImages so the highlighted row matches
		// videoStart.
		case R.id.rlayout5_user_doorbell_setup_videostart: activity.videoStart = 5; activity.updateVideoStartImages(); break;
		case R.id.rlayout10_user_doorbell_setup_videostart: activity.videoStart = 10; activity.updateVideoStartImages(); break;
		case R.id.rlayout15_user_doorbell_setup_videostart: activity.videoStart = 15; activity.updateVideoStartImages(); break;
		case R.id.rlayout20_user_doorbell_setup_videostart: activity.videoStart = 20; activity.updateVideoStartImages(); break;
		case R.id.rlayout25_user_doorbell_setup_videostart: activity.videoStart = 25; activity.updateVideoStartImages(); break;
		case R.id.rlayout30_user_doorbell_setup_videostart: activity.videoStart = 30; activity.updateVideoStartImages(); break;
		case R.id.rlayout255_user_doorbell_setup_videostart: 
		// Both of these rows select 255.
		case R.id.rlayout255_2_user_doorbell_setup_videostart: activity.videoStart = 255; activity.updateVideoStartImages(); break;
		case R.id.rlayoutCancel_user_doorbell_setup_videostart: activity.setResult(Activity.RESULT_CANCELED); activity.finish(); break;
		case R.id.rlayoutOK_user_doorbell_setup_videostart: 
			Intent intent = new Intent();
			intent.putExtra("VIDEOSTART", activity.videoStart);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish(); 
			break;
		}
	}

}
