/*
 * Builds the long-press menu for IR list rows: a header plus two items with ids 0 and 1, for
 * renaming and for icon editing.
 */
package com.box.satrizon.iotshome;

import android.view.ContextMenu;
import android.view.View;

class IrListContextMenuListener implements View.OnCreateContextMenuListener {
	final ActivityUserIRList activity;
	
	IrListContextMenuListener(ActivityUserIRList activity){
		this.activity = activity;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // 設定表頭  
        menu.setHeaderTitle( activity.getString(R.string.act_user_boxlist_menu_title) );  
        // 設定內容  
        menu.add(0, 0, 0, activity.getString(R.string.act_user_boxlist_menu_editName));  
        // The order values match the ids, so rename is listed above icon edit.
        menu.add(0, 1, 1, activity.getString(R.string.act_user_boxlist_menu_editIcon));  
	}
}
