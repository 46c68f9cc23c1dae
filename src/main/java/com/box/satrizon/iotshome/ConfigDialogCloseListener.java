/*
 * Dialog button handler for the config screen: any button finishes the activity with result code
 * -77, the same code its home button returns.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ConfigDialogCloseListener implements DialogInterface.OnClickListener {
	final ActivityUserOverheaddoorConfig activity;

	ConfigDialogCloseListener(final ActivityUserOverheaddoorConfig activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}

}
