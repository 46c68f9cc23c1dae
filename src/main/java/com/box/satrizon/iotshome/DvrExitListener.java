/*
 * Dialog button handler that finishes the DVR source screen with result code -77, whatever button
 * was pressed.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class DvrExitListener implements DialogInterface.OnClickListener {
	final ActivityUserOverheaddoor2VSrcDVR dvr;
	
	DvrExitListener(ActivityUserOverheaddoor2VSrcDVR dvr) {
		this.dvr = dvr;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dvr.setResult(-77);
		dvr.finish();
	}
}
