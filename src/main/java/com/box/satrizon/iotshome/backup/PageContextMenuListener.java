/*
 * Builds the context menu for pages: the shared menu title plus two entries with ids 4 and 5,
 * labelled from the add-page and remove-page strings. These ids do not overlap the item menu's 0
 * to 3.
 */
package com.box.satrizon.iotshome.backup;

import android.view.ContextMenu;
import android.view.View;

import com.box.satrizon.iotshome.R;

class PageContextMenuListener
implements View.OnCreateContextMenuListener
{
	final ActivityUserNoBoxMain_org activity;

	PageContextMenuListener(ActivityUserNoBoxMain_org mainActivity)
	{
		this.activity = mainActivity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		menu.setHeaderTitle(activity.getString(R.string.act_user_boxlist_menu_title));
		menu.add(0, 4, 0, activity.getString(R.string.act_user_boxlist_menu_addPage));
		menu.add(0, 5, 1, activity.getString(R.string.act_user_boxlist_menu_removePage));
	}
}
