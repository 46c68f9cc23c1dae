/*
 * Dialog button handler that sets result code -77 on the IR list activity and then finishes it.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class IrListCancelListener implements DialogInterface.OnClickListener {
	final ActivityUserIRList activity;
	
	IrListCancelListener(ActivityUserIRList activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult( -77 );
		activity.finish();
	}
}
