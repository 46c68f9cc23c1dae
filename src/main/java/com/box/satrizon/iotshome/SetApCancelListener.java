/*
 * Dialog handler that closes ActivitySetupSetAP with result code -78, whichever button was
 * pressed.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SetApCancelListener implements DialogInterface.OnClickListener
{
	final ActivitySetupSetAP act;

	SetApCancelListener(ActivitySetupSetAP act)
	{
		this.act = act;
	}

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        act.setResult(-78);
        act.finish();
    }
}
