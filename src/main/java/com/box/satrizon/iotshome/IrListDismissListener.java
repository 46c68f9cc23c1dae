/*
 * Dialog button handler for the IR list that does nothing, so a click has only the dialog's
 * default effect.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class IrListDismissListener implements DialogInterface.OnClickListener {
	final ActivityUserIRList activity;
	
	IrListDismissListener(ActivityUserIRList activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//Do Nothing
	}
}
