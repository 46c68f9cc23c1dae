/*
 * Caches a list row's name and icon views along with the position it was last bound to, which
 * ExternalDeviceAdapter.getView sets on each bind.
 */
package com.box.satrizon.iotshome;

import android.widget.ImageView;
import android.widget.TextView;

class ExternalDeviceViewHolder {
    final ExternalDeviceAdapter adapter;
    int position;
    TextView name;
    ImageView icon;

    ExternalDeviceViewHolder(ExternalDeviceAdapter adapter) {
        this.adapter = adapter;
    }
}
