/*
 * Dialog button listener whose click does nothing; it stores the activity but never uses it.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final ActivityUserNoBoxMain activity;
	NoOpClickListener(ActivityUserNoBoxMain main) {
		activity = main;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
