/*
 * Dialog button handler for the link-settings screen that, for any button, sets result -77 and
 * finishes the activity.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SetLinkExitDialogListener implements DialogInterface.OnClickListener {
	final ActivityUserOverheaddoor2SetLink link;

	/** Constructor */
	SetLinkExitDialogListener(ActivityUserOverheaddoor2SetLink l) {
		link = l;
	}
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		link.setResult(-77);
		link.finish();
	}
}
