/*
 * Confirms deletion of the list entry at the activity's selectedPosition. The record is removed
 * from deviceStore first, then from the adapter's list, and then the rows are redrawn.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

import com.box.satrizon.netservice.auth.ConnectionConfig;

class ExternalListDeleteListener implements DialogInterface.OnClickListener {
    final ActivityUserExternalList activity;

    ExternalListDeleteListener(ActivityUserExternalList activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // An out-of-range selection does nothing; for example, position 3 in a three-item list
        // returns here.
        if (activity.selectedPosition < 0 || activity.selectedPosition >= activity.adapter.items.size()) {
            return;
        }

        //移除物件
        ConnectionConfig config = (ConnectionConfig) activity.adapter.items.get(activity.selectedPosition);
        activity.deviceStore.deleteExternalDevice( config );
        activity.adapter.items.remove( activity.selectedPosition );
        activity.adapter.notifyDataSetChanged();
    }
}
