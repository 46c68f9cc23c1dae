/*
 * Click handler for the temperature-config screen's image buttons. Home exits with -77 and back
 * defers to onBackPressed. Setup copies both toggles and the entered temperature into the device
 * and compares the result with savedDevice: a change raises a confirm alert, while no change goes
 * through onBackPressed.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class SmartplugTemperconfigClickListener implements View.OnClickListener {
	final ActivityUserSmartplugTemperconfig activity;
	
	SmartplugTemperconfigClickListener(ActivityUserSmartplugTemperconfig act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgHome_user_smartplug_temperconfig: 
			activity.setResult(-77);
			activity.finish();
			break;
		case R.id.imgBack_user_smartplug_temperconfig:
			activity.onBackPressed();
			break;
		case R.id.imgSetup_user_smartplug_temperconfig: {
			if (activity.device == null) {
				break;
			}		
			if( activity.togEnable.isChecked() ) {
				activity.device.levelL = 1;
			}
			else {
				activity.device.levelL = 0;
			}
			if( activity.togOverheat.isChecked() ) {
				activity.device.levelM = 1;
			}
			else {
				activity.device.levelM = 0;
			}
			try {
				activity.temperature = Float.parseFloat(activity.editTemper.getText().toString());
			}
			catch( NumberFormatException e ) {
				// onBackPressed parses again and shows the invalid-value alert.
				activity.onBackPressed();
				break;
			}
			// With device.dirty set, the entry is converted by toCelsius before storing. In both
			// cases the short cast drops the fraction, so 25.7 is stored as 25.
			if( activity.device.dirty ) {
				activity.device.codeN = (short) activity.toCelsius(activity.temperature);
			}
			else {
				activity.device.codeN = (short) activity.temperature;
			}
			boolean changed = false;
			// A difference in any one of the three fields from savedDevice counts as a change.
			changed = activity.device.levelL != activity.savedDevice.levelL;
			changed = activity.device.levelM != activity.savedDevice.levelM || changed;
			changed = activity.device.codeN != activity.savedDevice.codeN || changed;
			if( changed ) {
				activity.dialogHelper.setPositiveListener(activity.listenerPositiveCancel);
				activity.dialogHelper.setNegativeListener(activity.listenerNegativeNoSave);
				activity.dialogHelper.showAlert(false, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_changeDevice));
			}
			else {
				activity.onBackPressed();
			}
			break;
			}
		}	
	}
}
