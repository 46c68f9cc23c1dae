/*
 * A rename dialog button that does nothing itself, so the dialog closes without saving.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class BoxRenameNoopListener implements DialogInterface.OnClickListener {
	final ActivityUserBoxList activity ;
	
	BoxRenameNoopListener( ActivityUserBoxList activity ) { this.activity = activity ; }

	@Override
	public void onClick(DialogInterface dialog, int which) { }
}
