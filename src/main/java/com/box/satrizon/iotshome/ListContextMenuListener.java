/*
 * Builds the list screen's long-press menu: a header title, then edit name with id and order 0 and
 * edit icon with id and order 1, both in group 0.
 */
package com.box.satrizon.iotshome;

import android.view.ContextMenu;
import android.view.View;

class ListContextMenuListener implements View.OnCreateContextMenuListener {
	final ActivityUserOverheaddoorList activity;

	ListContextMenuListener(final ActivityUserOverheaddoorList activity) {
		this.activity = activity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(activity.getString(R.string.act_user_boxlist_menu_title));
		menu.add(0, 0, 0, activity.getString(R.string.act_user_boxlist_menu_editName));
		menu.add(0, 1, 1, activity.getString(R.string.act_user_boxlist_menu_editIcon));
	}

}
