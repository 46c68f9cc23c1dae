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
			// With no device loaded, the setup button does nothing.
			if (activity.device == null) {
				break;
			}		
			if( activity.enableToggle.isChecked() ) {
				activity.device.enableState = 1;
			}
			else {
				activity.device.enableState = 0;
			}
			if( activity.overheatToggle.isChecked() ) {
				activity.device.overheatState = 1;
			}
			else {
				activity.device.overheatState = 0;
			}
			activity.temperature = Float.parseFloat(activity.temperEdit.getText().toString());
			// A dirty device has the entry converted with toCelsius first. Either way the cast
			// truncates toward zero, so 25.7 becomes 25.
			if( activity.device.dirty ) {
				activity.device.temperLimit = (short) (int) activity.toCelsius(activity.temperature);
			}
			else {
				activity.device.temperLimit = (short) (int) activity.temperature;
			}
			// Any difference from savedDevice in these three fields asks for confirmation. With no
			// difference, the press acts like back. savedDevice must be set.
			boolean changed = false;
			changed = activity.device.enableState != activity.savedDevice.enableState;
			changed = activity.device.overheatState != activity.savedDevice.overheatState || changed;
			changed = activity.device.temperLimit != activity.savedDevice.temperLimit || changed;
			if( changed ) {
				activity.dialogHelper.setPositiveListener(activity.confirmListener);
				activity.dialogHelper.setNegativeListener(activity.cancelListener);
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
