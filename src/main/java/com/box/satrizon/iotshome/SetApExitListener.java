/*
 * Dialog handler that, like SetApCancelListener, finishes ActivitySetupSetAP with result code -78
 * for any button.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class SetApExitListener implements DialogInterface.OnClickListener
{
	final ActivitySetupSetAP act;

	SetApExitListener(ActivitySetupSetAP act)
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
