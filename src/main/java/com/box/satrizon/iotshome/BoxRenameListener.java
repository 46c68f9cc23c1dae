/*
 * Saves a new name for the selected box when the rename dialog's button is pressed. The name is
 * read from the field passed to the constructor.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;
import android.widget.EditText;

class BoxRenameListener implements android.content.DialogInterface.OnClickListener {
	final ActivityUserBoxList activity ;
	private final EditText textInput ;
	
	BoxRenameListener( ActivityUserBoxList a, EditText i ) {
		activity = a ;
		textInput = i ;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = textInput.getText().toString().trim() ;
		
		// An empty or whitespace-only entry is ignored and the old name stays.
		if( name.equals( "" ) ) return ;
		
		activity.selectedBox.ssidName = name ;
		// The renamed record goes back to the store first, and then the adapter redraws so the row
		// shows the new name.
		activity.boxStore.containsDevice( activity.selectedBox ) ;
		
		activity.listAdapter.notifyDataSetChanged() ;
	}
}
