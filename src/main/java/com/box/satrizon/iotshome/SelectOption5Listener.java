/*
 * Click handler for the fifth option row: passes 5 to the dialog's listener when one is set, then
 * dismisses.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class SelectOption5Listener implements View.OnClickListener {
	final RelayPickerDialog dialog;
	SelectOption5Listener(RelayPickerDialog dialog) { this.dialog = dialog; }
	@Override
	public void onClick(View v) {
		if(dialog.listener != null) dialog.listener.onOptionSelected(5);
		dialog.dismiss();
	}

}
