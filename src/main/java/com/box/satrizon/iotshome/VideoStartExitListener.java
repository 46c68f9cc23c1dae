/*
 * Dialog button handler that closes the video-start screen with result -77 instead of returning a
 * videoStart choice.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class VideoStartExitListener implements DialogInterface.OnClickListener {
	final ActivityUserDoorbellSettingVideoStart activity;

	VideoStartExitListener(ActivityUserDoorbellSettingVideoStart activity) { this.activity = activity; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}

}
