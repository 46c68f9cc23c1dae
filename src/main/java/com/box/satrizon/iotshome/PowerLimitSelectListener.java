/*
 * Copies the spinner's chosen value into the device's levelJ field each time an item is selected;
 * clearing the selection leaves the field unchanged.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.AdapterView;

class PowerLimitSelectListener implements AdapterView.OnItemSelectedListener {

	final ActivityUserSmartplugPowerusedLimit activity;

	PowerLimitSelectListener(ActivityUserSmartplugPowerusedLimit activity){this.activity = activity;}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// The item text is parsed as a byte, so an entry "80" stores 80, while text that is not a
		// number or lies outside -128..127 throws NumberFormatException.
		activity.device.levelJ = Byte.parseByte(activity.alertSpinner.getSelectedItem().toString());
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

}
