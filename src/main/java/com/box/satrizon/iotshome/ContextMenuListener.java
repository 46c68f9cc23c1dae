/*
 * Builds the long-press menu for the light list: a title, an edit-name item with id 0 and an
 * edit-icon item with id 1, added in that order. These ids are what MenuItem.getItemId returns on
 * selection.
 */
package com.box.satrizon.iotshome;

import android.view.ContextMenu;
import android.view.View;

class ContextMenuListener implements View.OnCreateContextMenuListener 
{
	final ActivityUserLightCtrlList activity;
	
	ContextMenuListener(ActivityUserLightCtrlList activity)
	{
		this.activity = activity;
	}
	
	@Override	
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo data) 
	{			
		menu.setHeaderTitle(activity.getString(R.string.act_user_boxlist_menu_title));
		menu.add(0, 0, 0, activity.getString(R.string.act_user_boxlist_menu_editName));
		menu.add(0, 1, 1, activity.getString(R.string.act_user_boxlist_menu_editIcon));
	}
}
