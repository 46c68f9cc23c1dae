/*
 * Builds the long-press context menu for a box row: a title and two items, with item id 0 to edit
 * the name and item id 1 to edit the icon.
 */
package com.box.satrizon.iotshome;

import android.view.ContextMenu;
import android.view.View;

class BoxContextMenuListener implements android.view.View.OnCreateContextMenuListener {
	final ActivityUserBoxList activity ;
	
	BoxContextMenuListener( ActivityUserBoxList a ) { activity = a ; }	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle( activity.getString( R.string.act_user_boxlist_menu_title ) ) ;
		// The second argument is the item id a selection reports back. The third argument sets the
		// display order.
		menu.add( 0, 0, 0, activity.getString( R.string.act_user_boxlist_menu_editName ) ) ;
		menu.add( 0, 1, 1, activity.getString( R.string.act_user_boxlist_menu_editIcon ) ) ;
	}
}
