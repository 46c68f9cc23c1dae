/*
 * Opens the config screen for the tapped device under request code 62. It passes the device, node
 * and kind, and remembers the position so the returned result can be matched to a row.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class ListItemClickListener2 implements AdapterView.OnItemClickListener {

    final ActivityUserSmartplugList list;
    ListItemClickListener2(ActivityUserSmartplugList list) {
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position,
                            long arg3) {
        list.selectedPosition = position;

        Intent itn = new Intent(list,
                ActivityUserSmartplugConfig.class);
        // The record is cast to Serializable for putExtra, so the device type must implement it or
        // this throws.
        itn.putExtra("DEVICE", (Serializable) list.devices
                .get(position));
        itn.putExtra("NODE", list.node);
        itn.putExtra("KIND", list.kind);

        list.startActivityForResult(itn, 62);
    }
}
