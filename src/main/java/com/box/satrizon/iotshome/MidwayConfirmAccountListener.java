/*
 * Dialog button handler that starts the poll task's confirm-account step: resumeState 6 with state
 * 0 sends on the next tick, and a 30000 ms message is shown.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class MidwayConfirmAccountListener implements DialogInterface.OnClickListener {
	final ActivityUserMidwayServerLogin parent;
	MidwayConfirmAccountListener(ActivityUserMidwayServerLogin parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) { 
		parent.resumeState = 6;
		parent.state = 0;
		parent.loginLayoutHelper.showMessageForDuration("", 30000L);
	}
}
