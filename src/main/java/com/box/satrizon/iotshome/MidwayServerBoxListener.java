/*
 * Dialog button handler that starts the poll task's step 7, which sends parent.serverDetail as box
 * settings on the next tick, and shows a 30000 ms message.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class MidwayServerBoxListener implements DialogInterface.OnClickListener {
	final ActivityUserMidwayServerLogin parent;
	MidwayServerBoxListener(ActivityUserMidwayServerLogin parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) { 
		parent.resumeState = 7;
		parent.state = 0;
		parent.loginLayoutHelper.showMessageForDuration("", 30000L);
	}
}
