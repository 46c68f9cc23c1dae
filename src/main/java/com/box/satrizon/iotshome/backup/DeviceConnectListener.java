/*
 * Handles connection results for the no-box main screen. On a completed connection it first checks
 * the client's status code and closes the screen when that code is 1. Otherwise it reads the node
 * list. When the list is empty, it requests a sync and shows the helper widget for 3 seconds. It
 * then hands the list to setNodesAdmin and then updateDeviceList. Connection failures and
 * large-data failures are ignored.
 */
package com.box.satrizon.iotshome.backup;

import android.widget.Toast;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

class DeviceConnectListener implements ConnectListener {
    final ActivityUserNoBoxMain_Vert activity;

    DeviceConnectListener(ActivityUserNoBoxMain_Vert activity) {
        this.activity = activity;
    }
    @Override
    public void onConnectComplete(ChannelSettings channelsettings,int status) {
        this.activity.logMessage("onConnectComplete");
        NetServiceClient client = NetServiceClient.getInstance();
        // finish is followed by return, so neither setNodesAdmin nor updateDeviceList runs while
        // the client is in this state.
        if (client.getStatusCode() == 1) {//if enable config
            Toast.makeText(this.activity.getApplicationContext(), "設定模式中 請設定後再使用", 0).show();
            this.activity.finish();
            return;
        }

        ArrayList<DeviceRecord> entries = client.getNodes();

        // no devices yet: request them and start the timeout
        if (entries.size() == 0)
        {
            NetServiceClient.getInstance().requestSync();
            this.activity.widgetHelper.setTimeoutListener(null);
            this.activity.widgetHelper.showForDuration(3000L);
        }

        // The list is passed on even when empty, so the grid is rebuilt with zero devices while
        // the requested sync is still pending.
        this.activity.setNodesAdmin(entries);
        this.activity.updateDeviceList(entries);
    }
    @Override
    public void onConnectFail(int code,ChannelSettings channelsettings,int status){
        //do nothing
    }
    @Override
    public void onLargeDataFail(String tag,int code){
        //do nothing
    }
}
