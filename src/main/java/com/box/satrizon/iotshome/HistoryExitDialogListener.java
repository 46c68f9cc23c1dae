/*
 * Dialog button handler for the history screen: whichever button is pressed, it sets the activity
 * result to -77 and finishes the activity.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class HistoryExitDialogListener implements DialogInterface.OnClickListener {
	/** Field */
	final ActivityUserOverheaddoor2History history;

	/** Constructor */
	HistoryExitDialogListener(ActivityUserOverheaddoor2History h) {
		history = h;
	}
	
	/** OnClickListener */
	@Override
	public void onClick(DialogInterface dlg, int which) {
		history.setResult(-77);
		history.finish();
	}
}
