/*
 * Switches the connect-box password field between hidden and visible text whenever its
 * show-password box is toggled; other ids are ignored.
 */
package com.box.satrizon.iotshome;

import android.text.InputType;
import android.widget.CompoundButton;

class ConnectBoxCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final ActivityUserConnectBox activity;
	
	ConnectBoxCheckListener(ActivityUserConnectBox activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int i;
		
		switch (buttonView.getId()) {
		case R.id.chkShowPass_user_connect_box:
			if (isChecked) {
				// The cursor end is read before setInputType and set again afterwards, so the
				// cursor stays where it was after the switch.
				i = activity.passwordInput.getSelectionEnd();
				activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				activity.passwordInput.setSelection(i);
			} else {
				i = activity.passwordInput.getSelectionEnd();
				activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				activity.passwordInput.setSelection(i);
			}
			break;
		}
	}
}
