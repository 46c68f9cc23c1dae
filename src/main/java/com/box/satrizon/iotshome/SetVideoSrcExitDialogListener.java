/*
 * Dialog button handler for the video-source screen that, for any button, sets result -77 and
 * finishes the activity.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SetVideoSrcExitDialogListener implements DialogInterface.OnClickListener {
	final ActivityUserOverheaddoor2SetVideoSrc src;

	/** Constructor */
	SetVideoSrcExitDialogListener(ActivityUserOverheaddoor2SetVideoSrc s) {
		src = s;
	}
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		src.setResult(-77);
		src.finish();
	}
}
