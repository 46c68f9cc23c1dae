/*
 * Click handler for the first option row: reports option 1 to the dialog's listener, if one is
 * set, then dismisses.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class SelectOption1Listener implements View.OnClickListener {
	final RelayPickerDialog dialog;
	SelectOption1Listener(RelayPickerDialog dialog) { this.dialog = dialog; }
	@Override
	public void onClick(View v) {
		if(dialog.listener != null) dialog.listener.onOptionSelected(1);
		dialog.dismiss();
	}

}
