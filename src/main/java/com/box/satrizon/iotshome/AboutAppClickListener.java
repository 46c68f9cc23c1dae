/*
 * Handles taps on the about-app screen's toolbar. Back and home both act like the system back key,
 * and the scan icon opens the ONVIF camera list test screen for a result.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

import com.box.satrizon.iotshome.test.ActivityTestOnvifCamList;

class AboutAppClickListener implements View.OnClickListener {
	final ActivityUserAboutApp activity ;
	
	AboutAppClickListener( ActivityUserAboutApp activity ) { this.activity = activity ; }
	
	@Override
	public void onClick(View v) {
		// Ids not listed here match no case and do nothing.
		switch ( v.getId() ) {
			case R.id.imgBack_user_aboutapp:
			case R.id.imgHome_user_aboutapp:
				activity.onBackPressed();
				break;
			case R.id.imgOnvifScan_user_aboutapp :
				final Intent onvifScanIntent = new Intent( activity, ActivityTestOnvifCamList.class ) ;
				activity.startActivityForResult( onvifScanIntent, 0 ) ;
				break ;
		}
	}
}
