/*
 * Switches the IP camera password field between visible and masked text when the show-password box
 * changes, keeping the cursor where it was.
 */
package com.box.satrizon.iotshome;

import android.text.InputType;
import android.widget.CompoundButton;

class IpCameraShowPassListener implements CompoundButton.OnCheckedChangeListener {
	final ActivityUserOverheaddoor2VSrcIPCamera ipCamera;
	
	IpCameraShowPassListener(ActivityUserOverheaddoor2VSrcIPCamera ipCamera) {
		this.ipCamera = ipCamera;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch(buttonView.getId()) {
		case R.id.chkShowPass_user_overheaddoor2_vsrc_ipcamera:
			if(isChecked) {
				// Changing the input type can reset the cursor, so the selection end is saved
				// first and restored afterwards. A cursor after the fourth character stays after
				// the fourth character.
				int pos = ipCamera.passwordEdit.getSelectionEnd();
				
				ipCamera.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				ipCamera.passwordEdit.setSelection(pos);
				
			} else {
				int pos = ipCamera.passwordEdit.getSelectionEnd();
				
				ipCamera.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				ipCamera.passwordEdit.setSelection(pos);
			}
			
			break;
		}
	}
}
