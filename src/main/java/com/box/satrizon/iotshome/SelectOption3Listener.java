/*
 * Click handler for the third option row: passes 3 to the dialog's listener when one is set, then
 * dismisses.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class SelectOption3Listener implements View.OnClickListener {
	final RelayPickerDialog dialog;
	SelectOption3Listener(RelayPickerDialog dialog) { this.dialog = dialog; }
	@Override
	public void onClick(View v) {
		if(dialog.listener != null) dialog.listener.onOptionSelected(3);
		dialog.dismiss();
	}

}
