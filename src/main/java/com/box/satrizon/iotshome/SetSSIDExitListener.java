/*
 * Ends the set-SSID screen from a dialog button and returns result code -78 to the screen that
 * started it.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SetSSIDExitListener implements DialogInterface.OnClickListener {
	final ActivitySetupSetSSID activity ;
	
	SetSSIDExitListener( ActivitySetupSetSSID activity ) { this.activity = activity ; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult( -78 );
		activity.finish();
	}
}
