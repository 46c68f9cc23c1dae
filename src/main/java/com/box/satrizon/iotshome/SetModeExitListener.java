/*
 * Ends the set-mode screen from a dialog button and returns result code -78 to its caller, the
 * same effect as the dismiss listener.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SetModeExitListener implements DialogInterface.OnClickListener {
	final ActivitySetupSetMode activity ;
	
	SetModeExitListener( ActivitySetupSetMode activity ) { this.activity = activity ; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult( -78 );
		activity.finish();
	}
}
