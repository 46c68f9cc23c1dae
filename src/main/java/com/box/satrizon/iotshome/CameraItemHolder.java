/*
 * Row view holder kept as the row's tag, so getView finds the icon, name and check views without
 * looking them up again.
 */
package com.box.satrizon.iotshome;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class CameraItemHolder {
    LinearLayout iconLayout;
    ImageView icon;
    TextView name;
    ImageView check;
    boolean checked;
    final CameraListAdapter adapter;

    CameraItemHolder(CameraListAdapter adapter) {
        this.adapter = adapter;
    }
}
