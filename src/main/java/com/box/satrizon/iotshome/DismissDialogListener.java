/*
 * Click listener that dismisses the ChangeConnectModeWarningDialog given to it, whichever view was
 * tapped.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class DismissDialogListener
		implements View.OnClickListener {
	final ChangeConnectModeWarningDialog dialog;
	
	DismissDialogListener(
			ChangeConnectModeWarningDialog initDialog) {
		dialog = initDialog;
	}
	
	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
	}
}
