/*
 * Builds the long-press menu for a grid item: a header and entries with ids 0 to 2. A fourth entry
 * with id 3 is added for devices whose serialCode is 24 or 25. Entries are added only when drag is
 * off, a view is selected and no menu item is pending.
 */
package com.box.satrizon.iotshome.backup;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.box.satrizon.iotshome.R;

class BoxListContextMenuListener
implements View.OnCreateContextMenuListener
{
	final ActivityUserNoBoxMain_org activity;

	BoxListContextMenuListener(ActivityUserNoBoxMain_org mainActivity)
	{
		this.activity = mainActivity;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		// position stays -1 when no adapter info arrives, so item stays null and the id 3 entry is
		// skipped.
		int position = -1;
		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;

		if (adapterInfo != null) {
			position = adapterInfo.position;
		}
		BoxItem item = null;
		if ((position >= 0) && (position < activity.gridItems.size()))
			item = (BoxItem)activity.gridItems.get(position);

		// If dragEnabled is on, no view is selected, or selectedMenuItem is not -1, the menu is
		// left empty.
		if ((!activity.dragEnabled) && (activity.selectedView != null) && (activity.selectedMenuItem == -1)) {
			menu.setHeaderTitle(activity.getString(R.string.act_user_boxlist_menu_title));
			menu.add(0, 0, 0, activity.getString(R.string.act_user_boxlist_menu_dragItem));
			menu.add(0, 1, 1, activity.getString(R.string.act_user_boxlist_menu_editName));
			menu.add(0, 2, 2, activity.getString(R.string.act_user_boxlist_menu_editIcon));
			if ((item != null) && (item.device != null) && ((item.device.serialCode == 24) || (item.device.serialCode == 25)))
				menu.add(0, 3, 3, "偷看模式");
		}
	}
}
