/*
 * Dialog button handler for the list screen that takes no action, for buttons that should only
 * dismiss their dialog.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ListNoOpDialogListener implements DialogInterface.OnClickListener {
	final ActivityUserOverheaddoorList activity;

	ListNoOpDialogListener(final ActivityUserOverheaddoorList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// nothing to be done for any case
	}
}
