/*
 * Dialog button handler that ends the camera media activity through its cancel-finish path,
 * whichever button was pressed.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class DialogCloseListener implements DialogInterface.OnClickListener {
	final ActivityUserOnvifCamMedia media;
	DialogCloseListener(ActivityUserOnvifCamMedia activity){
		media = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		media.finishWithCancel();
	}
}
