/*
 * Routes clicks on the DVR source screen's back, home and confirm images. Back defers to
 * onBackPressed, home finishes with result code -77, and confirm finishes with RESULT_OK.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class DvrClickListener implements View.OnClickListener {
	final ActivityUserOverheaddoor2VSrcDVR dvr;
	
	DvrClickListener(ActivityUserOverheaddoor2VSrcDVR dvr) {
		this.dvr = dvr;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgBack_user_overheaddoor2_vsrc_dvr:
			dvr.onBackPressed();
			
			break;
		case R.id.imgHome_user_overheaddoor2_vsrc_dvr:
			dvr.setResult(-77);
			dvr.finish();
			
			break;
		case R.id.imgSure_user_overheaddoor2_vsrc_dvr:
			Intent resultIntent = new Intent();
			
			// The device goes back to the caller under the "DEVICE" extra, attached to the
			// RESULT_OK result.
			resultIntent.putExtra("DEVICE", dvr.device);
			dvr.setResult(Activity.RESULT_OK, resultIntent);
			dvr.finish();
			
			break;
		}
	}
}
