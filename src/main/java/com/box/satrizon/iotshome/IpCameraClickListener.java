/*
 * Handles the IP camera screen's back and confirm images. Both call onBackPressed, but confirm
 * does so only while ipCamera.kind is 0 and otherwise does nothing.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class IpCameraClickListener implements View.OnClickListener {
	final ActivityUserOverheaddoor2VSrcIPCamera ipCamera;
	
	IpCameraClickListener(ActivityUserOverheaddoor2VSrcIPCamera ipCamera) {
		this.ipCamera = ipCamera;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgBack_user_overheaddoor2_vsrc_ipcamera:
			ipCamera.onBackPressed();
			
			break;
		case R.id.imgSure_user_overheaddoor2_vsrc_ipcamera:
			if(ipCamera.kind == 0) {
				ipCamera.onBackPressed();
			}
			
			break;
		}
		
	}
}
