/*
 * Dialog button handler that clears the selected menu id and context view, which returns the grid
 * to idle.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final ActivityUserNoBoxMain activity;
	CancelClickListener(ActivityUserNoBoxMain main) {
		activity = main;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectedMenuId = -1;
		activity.contextView = null;
	}
}
