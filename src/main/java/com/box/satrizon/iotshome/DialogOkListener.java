/*
 * Handles the alert's OK button: marks the settings as saved, then goes back if back was pressed,
 * otherwise leaves through exit.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener
{
	final ActivityUserSmartplugPowerusedLimit activity;
	DialogOkListener( ActivityUserSmartplugPowerusedLimit parent ) { activity = parent; }

	public void onClick( DialogInterface dialog, int which )
	{
		activity.saved = true;

		if( activity.backPressed )
		{
			activity.onBackPressed();

		} else activity.exit();
	}
}
