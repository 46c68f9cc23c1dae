/*
 * Dialog button handler that clears the activity's pending selection: it sets selectedMenuItem
 * back to -1 and selectedView to null.
 */
package com.box.satrizon.iotshome.backup;

import android.content.DialogInterface;

class CancelDialogClickListener
implements DialogInterface.OnClickListener
{
	final ActivityUserNoBoxMain_org activity;

	CancelDialogClickListener(ActivityUserNoBoxMain_org mainActivity)
	{
		this.activity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.selectedMenuItem = -1;
		activity.selectedView = null;
	}
}
