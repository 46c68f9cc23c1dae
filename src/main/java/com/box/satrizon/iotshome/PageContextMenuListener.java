/*
 * Builds the page context menu under the shared box-list title, with add-page (id 5) and
 * remove-page (id 6) entries.
 */
package com.box.satrizon.iotshome;

import android.view.ContextMenu;
import android.view.View;

class PageContextMenuListener implements View.OnCreateContextMenuListener {
	final ActivityUserNoBoxMain activity;
	PageContextMenuListener(ActivityUserNoBoxMain main) {
		activity = main;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
		// Unlike the item menu, this one is built with no preconditions. Setting isDragging still
		// blocks clicks until the next plain touch-down.
		activity.isDragging = true;
		menu.setHeaderTitle(activity.getString(R.string.act_user_boxlist_menu_title));
		menu.add(0, 5, 0, activity.getString(R.string.act_user_boxlist_menu_addPage));
		menu.add(0, 6, 1, activity.getString(R.string.act_user_boxlist_menu_removePage));
	}
}
