/*
 * Dialog click handler that ends ActivitySetupSelectIcon with result code -77 and no data intent,
 * for any button pressed.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class IconDialogClickListener implements DialogInterface.OnClickListener
{
	final ActivitySetupSelectIcon act;

	IconDialogClickListener(ActivitySetupSelectIcon act)
	{
		this.act = act;
	}

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        act.setResult(-77);
        act.finish();
    }
}
