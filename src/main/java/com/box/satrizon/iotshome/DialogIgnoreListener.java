/*
 * Dialog click handler tied to ActivitySetupSetAP whose onClick does nothing, whichever button is
 * pressed.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class DialogIgnoreListener implements DialogInterface.OnClickListener
{
	final ActivitySetupSetAP act;

	DialogIgnoreListener(ActivitySetupSetAP act)
	{
		this.act = act;
	}

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
