/*
 * Toggles the device-list selection: tapping the selected row clears it to -1, and tapping another
 * row selects that row. Setting userSelected stops later list updates from moving the selection to
 * the saved camera.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityUserOverheaddoor2VSrcLocal activity;

    ItemClickListener(ActivityUserOverheaddoor2VSrcLocal activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parentView, View view, int position, long rowid) {
        activity.userSelected = true;
        if(activity.adapter.selectedIndex == position) activity.adapter.selectedIndex = -1;
        else activity.adapter.selectedIndex = position;
        activity.adapter.notifyDataSetChanged();
    }
}
