/*
 * Dialog button handler holding the IP camera screen; its onClick leaves the screen untouched.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class IpCameraEmptyDialogListener implements DialogInterface.OnClickListener {
	final ActivityUserOverheaddoor2VSrcIPCamera ipCamera;
	
	IpCameraEmptyDialogListener(ActivityUserOverheaddoor2VSrcIPCamera ipCamera) {
		this.ipCamera = ipCamera;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
