/*
 * Switches the PPPoE password field between shown and masked text when its checkbox changes,
 * keeping the cursor where it was.
 */
package com.box.satrizon.iotshome;

import android.text.InputType;
import android.widget.CompoundButton;

class SetupLanPppoePasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
	// FIELDS
	final ActivitySetupSetLANPPPOE activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupLanPppoePasswordToggleListener(ActivitySetupSetLANPPPOE activity) {
		this.activity=activity;
	}
	// END CONSTRUCTOR

	// METHOD OF CompoundButton.OnCheckedChangeListener
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the password checkbox is handled; any other button id is ignored.
		switch(buttonView.getId()) {
		case R.id.chkPassword_setup_set_lan_pppoe:
			if (isChecked) {
				// Changing the input type can move the cursor, so the selection end is saved first
				// and restored afterwards.
				int index=activity.passwordEdit.getSelectionEnd();
				activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				activity.passwordEdit.setSelection(index);
			} else {
				int index=activity.passwordEdit.getSelectionEnd();
				activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				activity.passwordEdit.setSelection(index);
			}
			break;
		}
	}
	// END METHOD OF CompoundButton.OnCheckedChangeListener
}
