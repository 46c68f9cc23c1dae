package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button handler that ends the login screen with RESULT_OK. It returns parent.server under
 * "SERVER" and the current mode under "MODE" to the caller.
 */
class MidwayResultListener implements DialogInterface.OnClickListener {
	final ActivityUserMidwayServerLogin parent;
	MidwayResultListener(ActivityUserMidwayServerLogin parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) { 
		Intent intent = new Intent();
		intent.putExtra("SERVER", parent.server);
		intent.putExtra("MODE", parent.mode);
		parent.setResult(Activity.RESULT_OK, intent);
		parent.finish();
	}
}
