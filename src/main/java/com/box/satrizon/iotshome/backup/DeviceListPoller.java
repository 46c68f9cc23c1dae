package com.box.satrizon.iotshome.backup;

import com.box.satrizon.connection.NetServiceClient;

import java.util.ArrayList;

/**
 * Every 1.5 s, fetches the node list and passes it to setNodesAdmin and then updateDeviceList.
 * paused is checked again after the sleep, so no refresh runs once it is set.
 */
class DeviceListPoller implements Runnable {
    final ActivityUserNoBoxMain_Vert activity;

    DeviceListPoller(final ActivityUserNoBoxMain_Vert activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        while (!Thread.interrupted() && !this.activity.paused)
        {
            try {
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
            }
            if (this.activity.paused) {
                break;
            }
            ArrayList namelist = NetServiceClient.getInstance().getNodes();
            //---進行設備接收
            this.activity.setNodesAdmin(namelist);
            this.activity.updateDeviceList(namelist);
        }
    }
}
