/*
 * Caches the child views of one device-list row. LocalDeviceAdapter stores it in the row's tag, so
 * a recycled row skips the findViewById lookups.
 */
package com.box.satrizon.iotshome;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    final LocalDeviceAdapter adapter;
    LinearLayout iconLayout;
    ImageView icon;
    TextView nameText;
    ImageView checkIcon;
    boolean checked;

    ViewHolder(LocalDeviceAdapter localDeviceAdapter) {
        adapter = localDeviceAdapter;
    }
}
