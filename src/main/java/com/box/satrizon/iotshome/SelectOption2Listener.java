/*
 * Click handler for the second option row: passes 2 to the dialog's listener when one is set, then
 * dismisses.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class SelectOption2Listener implements View.OnClickListener {
	final RelayPickerDialog dialog;
	SelectOption2Listener(RelayPickerDialog dialog) { this.dialog = dialog; }
	@Override
	public void onClick(View v) {
		if(dialog.listener != null) dialog.listener.onOptionSelected(2);
		dialog.dismiss();
	}

}
