/*
 * Dialog button handler that does nothing beyond the dialog's own default handling of the click.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class LightCtrlConfigNoopListener implements DialogInterface.OnClickListener {

	final ActivityUserLightCtrlConfig config;
	
	LightCtrlConfigNoopListener(ActivityUserLightCtrlConfig config) {
		
		this.config = config;
	}

	@Override
	public void onClick(DialogInterface d, int e) {
		
		return;
	}
}
