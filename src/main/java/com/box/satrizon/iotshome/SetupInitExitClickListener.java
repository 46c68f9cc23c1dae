/*
 * Dialog button handler that closes the setup screen and hands result code -78 back to the screen
 * that started it.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SetupInitExitClickListener implements DialogInterface.OnClickListener{
	final ActivitySetupInit activity;
	
	SetupInitExitClickListener(ActivitySetupInit activity){
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-78);
		activity.finish();
	}
}
