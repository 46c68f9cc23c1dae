/*
 * Dialog button listener bound to a schedule setup activity, which it keeps in a field for its
 * click handling.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {


	final ActivityUserSmartplugSchedule2Setup activity;
	
	DismissDialogListener2(ActivityUserSmartplugSchedule2Setup activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}


}
