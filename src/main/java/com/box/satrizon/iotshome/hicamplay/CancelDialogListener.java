/*
 * Dialog button handler that sets result code -77 on the live screen and finishes it, so the
 * caller gets that code back.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
	final ActivityUserHicameraUseLiveScreen activity;
	
	CancelDialogListener(ActivityUserHicameraUseLiveScreen act)
	{
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.setResult(-77);
		activity.finish();
	}
}
