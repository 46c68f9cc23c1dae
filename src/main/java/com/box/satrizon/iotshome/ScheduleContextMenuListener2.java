/*
 * Builds the long-press menu for a schedule row: a header title and a single delete entry with
 * group 0, item id 0 and order 0. Id 0 is the value a menu selection has to match.
 */
package com.box.satrizon.iotshome;

import android.view.ContextMenu;
import android.view.View;

class ScheduleContextMenuListener2 implements View.OnCreateContextMenuListener {

	final ActivityUserSmartplugSchedule2List activity;

	ScheduleContextMenuListener2(ActivityUserSmartplugSchedule2List activity){this.activity = activity;}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(activity.getString(R.string.act_user_boxlist_menu_title));
		menu.add(0, 0, 0, activity.getString(R.string.dialog_title_delete));
	}
}
