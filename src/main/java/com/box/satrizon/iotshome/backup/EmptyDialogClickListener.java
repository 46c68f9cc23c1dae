/*
 * Dialog button handler with an empty body, so pressing its button changes no activity state.
 */
package com.box.satrizon.iotshome.backup;

import android.content.DialogInterface;

class EmptyDialogClickListener
implements DialogInterface.OnClickListener
{
	final ActivityUserNoBoxMain_org activity;

	EmptyDialogClickListener(ActivityUserNoBoxMain_org mainActivity)
	{
		this.activity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
