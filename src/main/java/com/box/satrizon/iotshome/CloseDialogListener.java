/*
 * Click handler for the picker's close row: dismisses the dialog without notifying its option
 * listener.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class CloseDialogListener implements View.OnClickListener {
	final RelayPickerDialog dialog;
	CloseDialogListener(RelayPickerDialog dialog) { this.dialog = dialog; }
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
