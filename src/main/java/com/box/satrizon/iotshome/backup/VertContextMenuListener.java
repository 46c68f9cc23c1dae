/*
 * Builds the long-press context menu for the vertical main activity's list. It offers rename (item
 * id 0) and icon change (item id 1) under a title. While drag mode is on, it adds neither title
 * nor items.
 */
package com.box.satrizon.iotshome.backup;

import android.view.ContextMenu;
import android.view.View;

import com.box.satrizon.iotshome.R;

// =============================================================
// ContextMenu 接口
// =============================================================
class VertContextMenuListener implements View.OnCreateContextMenuListener {
    final ActivityUserNoBoxMain_Vert activity;

    VertContextMenuListener(ActivityUserNoBoxMain_Vert activity) {
		this.activity = activity;
	}

	// 覆寫 Context Menu
	 public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		 if (activity.dragEnabled) return;
		 menu.setHeaderTitle(activity.getString(R.string.act_user_boxlist_menu_title));
		 // Item ids 0 and 1, in group 0, are what a menu selection handler receives from
		 // getItemId.
		 menu.add(0, 0, 0, activity.getString(R.string.act_user_boxlist_menu_editName));
		 menu.add(0, 1, 1, activity.getString(R.string.act_user_boxlist_menu_editIcon));
	 }
}
