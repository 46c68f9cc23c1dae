/*
 * Builds the long-press menu for the smart plug list: a title and two entries, edit name with item
 * id 0 and edit icon with item id 1. A selection is reported by these item ids, so the code that
 * handles it depends on 0 and 1.
 */
package com.box.satrizon.iotshome;

import android.view.ContextMenu;
import android.view.View;

/**
 * Context menu of the smart plug list.
 */
class ListContextMenuListener2 implements View.OnCreateContextMenuListener {

    final ActivityUserSmartplugList list;

    ListContextMenuListener2(ActivityUserSmartplugList p) {
        this.list = p;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(list.getString(
                R.string.act_user_boxlist_menu_title));

        // edit name
        menu.add(0, 0, 0,
                list.getString(
                        R.string.act_user_boxlist_menu_editName));

        // edit icon
        menu.add(0, 1, 1,
                list.getString(
                        R.string.act_user_boxlist_menu_editIcon));
    }
}
