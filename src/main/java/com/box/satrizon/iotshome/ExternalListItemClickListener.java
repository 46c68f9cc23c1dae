package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a row does nothing. Rows are edited or deleted through the context menu.
 */
class ExternalListItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityUserExternalList activity;

    ExternalListItemClickListener(ActivityUserExternalList activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
    }
}
