/*
 * Builds the item context menu for a long-pressed grid cell and maps the menu position to its
 * BoxItem. Entries are added only when no dialog is showing, a context view is set and no menu
 * item is selected: drag, rename and icon (ids 0 to 2), plus device-specific extras.
 */
package com.box.satrizon.iotshome;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

class BoxContextMenuListener2 implements View.OnCreateContextMenuListener {
	final ActivityUserNoBoxMain activity;
	BoxContextMenuListener2(ActivityUserNoBoxMain main) {
		activity = main;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo info) {
		BoxItem boxItem = null;
		int itemPos = -1;
		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) info;
		if (adapterInfo != null)
			itemPos = adapterInfo.position;
		// A missing or out-of-range position leaves boxItem null, so only the three base entries
		// can appear.
		if (itemPos >= 0 && itemPos < activity.gridCells.size())
			boxItem = (BoxItem)activity.gridCells.get(itemPos);
		if(!activity.dialogShowing && activity.contextView!=null && activity.selectedMenuId==-1) {
			// Setting isDragging makes ItemTouchListener.onItemClick ignore clicks until a
			// touch-down with no context view clears it.
			activity.isDragging = true;
			menu.setHeaderTitle(activity.getString(R.string.act_user_boxlist_menu_title));
			menu.add(0, 0, 0, activity.getString(R.string.act_user_boxlist_menu_dragItem));
			menu.add(0, 1, 1, activity.getString(R.string.act_user_boxlist_menu_editName));
			menu.add(0, 2, 2, activity.getString(R.string.act_user_boxlist_menu_editIcon));
			if (boxItem != null && boxItem.info != null) {
				// Id 3 is offered only for devices with serial code 24 or 25.
				if (boxItem.info.serialCode == 24 || boxItem.info.serialCode == 25) {
					menu.add(0, 3, 3, "偷看模式");
				}
				// Id 4 needs the application logging flag, serial code 19 and a hicamUid of at
				// least 17 characters.
				if(ApplicationIOTNoGroup.getInstance().isLogging && boxItem.info.serialCode==19 && boxItem.info.hicamUid.length()>=17) {
					menu.add(0, 4, 4, "傳統模式");
				}
			}
		}
	}
}
