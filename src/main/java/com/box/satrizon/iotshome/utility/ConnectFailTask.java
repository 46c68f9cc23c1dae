/*
 * Runs on the UI thread after a poll timeout. It passes the timeout time, device and reason that
 * the poll task stored on the controller to the fail listener, if one is set.
 */
package com.box.satrizon.iotshome.utility;

class ConnectFailTask implements Runnable
{
    final ConnectRetryController controller;

    ConnectFailTask(ConnectRetryController controller)
    {
        this.controller = controller;
    }

    @Override
    public void run()
    {
        if(this.controller.failListener != null)
        {
            this.controller.failListener.onConnectFail(
                    this.controller.timeoutTime,
                    this.controller.connectedDevice,
                    this.controller.failReason);
        }
    }
}
