/*
 * Dialog button handler for the list screen: any button finishes the activity with result code
 * -77, as the toolbar's second tool does.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ListDialogCloseListener implements DialogInterface.OnClickListener {
	final ActivityUserOverheaddoorList activity;

	ListDialogCloseListener(final ActivityUserOverheaddoorList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}

}
