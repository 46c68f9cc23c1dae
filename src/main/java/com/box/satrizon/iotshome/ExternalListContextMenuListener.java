/*
 * Builds the long-press menu for one row of the external-device list, titled with that entry's
 * user field.
 */
package com.box.satrizon.iotshome;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.box.satrizon.netservice.auth.ConnectionConfig;

class ExternalListContextMenuListener implements View.OnCreateContextMenuListener {
    final ActivityUserExternalList activity;

    ExternalListContextMenuListener(ActivityUserExternalList activity) {
        this.activity = activity;
    }

    public void onCreateContextMenu(ContextMenu menu, View arg1, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The position comes from AdapterContextMenuInfo, so this listener has to be registered on
        // the AdapterView that shows the adapter's items.
        ConnectionConfig config = (ConnectionConfig) activity.adapter.items.get(info.position);

        menu.setHeaderTitle(config.user);
        // Item id 0 is edit and id 1 is delete; these ids are what a menu selection reports back.
        menu.add(0, 0, 0, activity.getString(R.string.dialog_title_edit));
        menu.add(0, 1, 1, activity.getString(R.string.dialog_title_delete));
    }
}
