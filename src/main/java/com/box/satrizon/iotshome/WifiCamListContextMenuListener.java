/*
 * Builds the long-press menu for a list row: a title plus two items, id 0 for renaming and id 1
 * for changing the icon. Those ids reach the screen's menu selection handling.
 */
package com.box.satrizon.iotshome;

import android.view.ContextMenu;
import android.view.View;

class WifiCamListContextMenuListener implements View.OnCreateContextMenuListener {
	final ActivityUserWifiCamList activity;
	
	WifiCamListContextMenuListener(ActivityUserWifiCamList activity){
		this.activity = activity;
	}
	
	public void onCreateContextMenu(ContextMenu menu, View view, android.view.ContextMenu.ContextMenuInfo mInfo) {
		menu.setHeaderTitle(activity.getString(R.string.act_user_boxlist_menu_title));
		menu.add(0, 0, 0, activity.getString(R.string.act_user_boxlist_menu_editName));
		menu.add(0, 1, 1, activity.getString(R.string.act_user_boxlist_menu_editIcon));
	}
}
