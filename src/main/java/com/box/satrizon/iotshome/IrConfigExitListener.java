/*
 * Dialog button handler that finishes the IR configuration screen with result code -0x4D, no
 * matter which button was pressed.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class IrConfigExitListener implements DialogInterface.OnClickListener {
	final ActivityUserIRConfig activity;
	
	IrConfigExitListener(ActivityUserIRConfig act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-0x4D);
		activity.finish();
	}

}
