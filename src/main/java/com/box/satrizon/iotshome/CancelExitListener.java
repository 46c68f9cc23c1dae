/*
 * Dialog button handler that closes the doorbell settings screen with RESULT_CANCELED, saving
 * nothing and leaving any running worker thread alone.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;

class CancelExitListener implements DialogInterface.OnClickListener {
	final ActivityUserDoorbellSetting activity;

	CancelExitListener(ActivityUserDoorbellSetting activity) { this.activity = activity; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}

}
