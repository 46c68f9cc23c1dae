/*
 * A set-SSID dialog button that does nothing, so pressing it only closes the dialog.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SetSSIDNoopListener implements DialogInterface.OnClickListener {
	final ActivitySetupSetSSID activity ;
	
	SetSSIDNoopListener( ActivitySetupSetSSID activity ) { this.activity = activity ; }

	@Override
	public void onClick(DialogInterface dialog, int which) { }
}
