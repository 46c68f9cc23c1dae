/*
 * Dialog button handler that, whichever button was pressed, sets result code -77 on the activity
 * and finishes it.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class PowerusedConfig2ExitListener implements DialogInterface.OnClickListener
{
	final ActivityUserSmartplugPowerusedConfig2 activity;
	PowerusedConfig2ExitListener(ActivityUserSmartplugPowerusedConfig2 parent)
	{
		activity = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}
}
