/*
 * Click handler for the fourth option row: passes 4 to the dialog's listener when one is set, then
 * dismisses.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class SelectOption4Listener implements View.OnClickListener {
	final RelayPickerDialog dialog;
	SelectOption4Listener(RelayPickerDialog dialog) { this.dialog = dialog; }
	@Override
	public void onClick(View v) {
		if(dialog.listener != null) dialog.listener.onOptionSelected(4);
		dialog.dismiss();
	}

}
