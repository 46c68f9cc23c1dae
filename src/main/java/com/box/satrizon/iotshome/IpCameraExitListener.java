/*
 * Dialog button handler that finishes the IP camera screen with result code -77, regardless of
 * which button or dialog invoked it.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class IpCameraExitListener implements DialogInterface.OnClickListener {
	final ActivityUserOverheaddoor2VSrcIPCamera ipCamera;
	
	IpCameraExitListener(ActivityUserOverheaddoor2VSrcIPCamera ipCamera) {
		this.ipCamera = ipCamera;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ipCamera.setResult(-77);
		ipCamera.finish();
	}
}
