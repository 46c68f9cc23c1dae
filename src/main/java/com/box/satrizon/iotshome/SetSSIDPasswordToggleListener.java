/*
 * Shows or hides the Wi-Fi password as its checkbox changes, by switching the field's input type
 * between a visible and a masked password.
 */
package com.box.satrizon.iotshome;

import android.text.InputType;
import android.widget.CompoundButton;

class SetSSIDPasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
	final ActivitySetupSetSSID activity ;
	
	SetSSIDPasswordToggleListener( ActivitySetupSetSSID a ) { activity = a ; }
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch ( buttonView.getId() ) {
		case R.id.chkSSIDPassword_setup_set_ssid :
			if( isChecked ) {
				// The caret's end position is read before the type change and set again
				// afterwards, so toggling does not move the caret away from where the user left
				// it.
				final int orgLocation = activity.passwordEdit.getSelectionEnd() ;
				activity.passwordEdit.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ) ;
				activity.passwordEdit.setSelection( orgLocation ) ;
			}
			else {
				final int orgLocation = activity.passwordEdit.getSelectionEnd() ;
				activity.passwordEdit.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD ) ;
				activity.passwordEdit.setSelection( orgLocation ) ;			
			}
			
			break ;
		}
	}
}
