/*
 * A dialog button listener that does nothing, so pressing the button only closes the dialog the
 * way an alert dialog does by itself.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class BoxContextMenuNoopListener implements DialogInterface.OnClickListener {
	final ActivityUserBoxList activity ;
	
	BoxContextMenuNoopListener( ActivityUserBoxList a ) { activity = a ; }
	
	@Override
	public void onClick(DialogInterface dialog, int which) { }
}
