package com.box.satrizon.iotshome;

import android.content.DialogInterface;

/**
 * Dialog button handler that does nothing when pressed, leaving any dismissal to the dialog
 * itself.
 */
class MidwayDialogDismissListener implements DialogInterface.OnClickListener {
	final ActivityUserMidwayServerLogin parent;
	MidwayDialogDismissListener(ActivityUserMidwayServerLogin parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) { }
}
