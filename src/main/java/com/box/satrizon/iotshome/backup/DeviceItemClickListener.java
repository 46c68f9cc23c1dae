/*
 * Grid tap listener for the no-box main screen. It maps the tapped position to its gridItems entry
 * and opens that entry's node and device through openDeviceConfig.
 */
package com.box.satrizon.iotshome.backup;

import android.view.View;
import android.widget.AdapterView;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.ChannelSettings;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityUserNoBoxMain_Vert activity;

    DeviceItemClickListener(final ActivityUserNoBoxMain_Vert activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes gridItems directly, so gridItems has to stay aligned with the grid's
        // rows; DeviceReorderListener moves gridData and gridItems together.
        ChannelSettings node = this.activity.gridItems.get(position).node;
        DeviceRecord device = this.activity.gridItems.get(position).device;

        this.activity.openDeviceConfig(node, device);
    }
}
