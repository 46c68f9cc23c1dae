/*
 * Ends the set-mode screen when its dialog button is pressed and returns result code -78 to the
 * screen that started it.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SetModeDismissListener implements DialogInterface.OnClickListener {
	final ActivitySetupSetMode activity ;
	
	SetModeDismissListener( ActivitySetupSetMode activity ) { this.activity = activity ; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult( -78 );
		activity.finish();
	}
}
