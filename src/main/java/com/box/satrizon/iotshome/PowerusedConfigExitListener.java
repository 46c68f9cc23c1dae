/*
 * Dialog button handler that ignores which button was pressed, sets result code -77 on the
 * activity and finishes it.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class PowerusedConfigExitListener implements DialogInterface.OnClickListener
{
	final ActivityUserSmartplugPowerusedConfig activity;
	PowerusedConfigExitListener(ActivityUserSmartplugPowerusedConfig parent)
	{
		activity = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(-77);
		activity.finish();
	}
}
