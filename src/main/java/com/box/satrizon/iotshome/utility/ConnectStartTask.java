/*
 * Runs on the UI thread after a successful poll and hands the controller's queried device, poll
 * code, target ids and both listeners to NetServiceClient.connect.
 */
package com.box.satrizon.iotshome.utility;

import com.box.satrizon.connection.NetServiceClient;

class ConnectStartTask implements Runnable
{
    final ConnectRetryController controller;

    ConnectStartTask(ConnectRetryController controller)
    {
        this.controller = controller;
    }

    @Override
    public void run()
    {
        NetServiceClient.getInstance().connect(this.controller.activity,
                this.controller.connectedDevice, this.controller.failReason,
                this.controller.targetIds,
                this.controller.listener, this.controller.failListener);
    }
}
