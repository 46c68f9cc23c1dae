/*
 * Updates the LAN-dependent field visibility on the 433 add screen whenever a spinner selection
 * changes; a cleared selection does nothing.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.AdapterView;

class RegDeviceAddSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ActivityUserJuPad433RegDeviceAdd activity;
	
	RegDeviceAddSpinnerListener(ActivityUserJuPad433RegDeviceAdd activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		activity.updateLanVisibility();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
