/*
 * Builds the long-press menu for the device list. Edit has item id 0 and delete has item id 1.
 * Both items are in group 0, and their order values match their ids.
 */
package com.box.satrizon.iotshome;

import android.view.ContextMenu;
import android.view.View;

class RegDeviceListContextMenuListener implements View.OnCreateContextMenuListener {
	
	final ActivityUserJuPad433RegDeviceList activity;
	
	RegDeviceListContextMenuListener(ActivityUserJuPad433RegDeviceList activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("選單");
		menu.add(0, 0, 0, activity.getString(R.string.dialog_title_edit));
		menu.add(0, 1, 1, "刪除裝置");
	}
}
