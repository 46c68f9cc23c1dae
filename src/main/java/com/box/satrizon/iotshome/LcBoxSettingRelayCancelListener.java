/*
 * Dialog button handler that ends the relay setting screen after it sets result code 0xB3.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class LcBoxSettingRelayCancelListener implements DialogInterface.OnClickListener {

	final ActivityUserLCBoxSettingRelay relay;

	LcBoxSettingRelayCancelListener(ActivityUserLCBoxSettingRelay relay) {
		
		this.relay = relay;
	}
	
	@Override
	public void onClick(DialogInterface assisDialog, int which) {

		// setResult takes an int, so the byte 0xB3 is sign-extended and the caller receives -77,
		// not 179.
		relay.setResult((byte)0xB3);
		relay.finish();
		return;
	}
}
