/*
 * When the rename dialog's button is pressed, sets the trimmed input text as the device's name and
 * label. An empty name, or one equal to the current name, leaves both unchanged.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

import com.box.satrizon.widget.EditTextByteLength;

class LightCtrlConfigRenameListener implements DialogInterface.OnClickListener {

	final ActivityUserLightCtrlConfig config;
	private final EditTextByteLength input;
	
	LightCtrlConfigRenameListener(ActivityUserLightCtrlConfig config, EditTextByteLength input) {
		
		this.config = config;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface d, int e) {
		
		// Trimming means "  Lamp " is stored as "Lamp", and input made only of spaces counts as
		// empty.
		String newName = input.getText().toString().trim();
		
		if ( (newName.equals("") == false) && (newName.equals(config.device.name) == false) ) {
			
			//更新文字
			config.device.name = newName;
			// Only the local name and label change here. Nothing is sent to the device.
			config.nameText.setText(config.device.name);
		}
		
		return;
	}
}
