/*
 * Fills the long-press menu for a doorbell list row with a title and two items in group 0, ordered
 * by id: id 0 to edit the name and id 1 to edit the icon.
 */
package com.box.satrizon.iotshome;

import android.view.ContextMenu;
import android.view.View;

class DoorbellContextMenuListener implements View.OnCreateContextMenuListener {

	final ActivityUserDoorbellList activity;
	
	DoorbellContextMenuListener(ActivityUserDoorbellList invokeActivity) {
		activity = invokeActivity;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(activity.getString(R.string.act_user_boxlist_menu_title));
		menu.add(0, 0, 0, activity.getString(R.string.act_user_boxlist_menu_editName));
		menu.add(0, 1, 1, activity.getString(R.string.act_user_boxlist_menu_editIcon));
	}

}
