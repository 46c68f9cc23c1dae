/*
 * Background loop started by ConnectRetryController.start. Every 100 ms it checks for a stop,
 * periodically queries the target device through NetServiceClient, and gives up after about 30 s.
 * It writes its outcome into the controller's shared fields, then posts successTask or failTask to
 * the activity's UI thread, and those tasks read the same fields. A stop or interrupt ends the
 * loop with nothing posted.
 */
package com.box.satrizon.iotshome.utility;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;

class ConnectPollTask implements Runnable
{
    final ConnectRetryController controller;

    ConnectPollTask(ConnectRetryController controller)
    {
        this.controller = controller;
    }

    public void run()
    {
        int ms;
        int rcount;

        NetServiceClient netService;
        ChannelSettings devInfo, result;
        int pollResult;

        result = null;
        pollResult = -1;
        // rcount starts at 30, so the first query runs on tick 17 (it counts 30 up to 45, then
        // wraps to 0), about 1.7 s in. After that, queries are 46 ticks, about 4.6 s, apart.
        rcount = 30;
        ms = 0;
        this.controller.connectedDevice = null;
        this.controller.timeoutTime = 0;
        this.controller.failReason = 0;

        netService = NetServiceClient.getInstance();
        while(true)
        {
            // Thread.interrupted clears the flag it reads; an interrupt during the sleep below
            // arrives as an InterruptedException instead, which also ends the loop.
            if(Thread.interrupted()) break;
            if(this.controller.stopRequested) break;
            if(pollResult >= 0) break;

            try
            {
                Thread.sleep(100);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
                break;
            }

            if(this.controller.stopRequested) break;
            if(pollResult >= 0) break;

            // query the device state once per polling round
            if(rcount == 0)
            {
                devInfo = this.controller.targetDevice;
                result = netService.queryNode(devInfo);

                if(result != null)
                {
                    // The first matching test picks code 1, 3 or 2; a reply matching none leaves
                    // pollResult at -1 and polling continues.
                    if(result.retryEnabled && result.enabled)
                        pollResult = 1;
                    else if(result.verbose && result.logging)
                        pollResult = 3;
                    else if(result.flagJ)
                        pollResult = 2;
                }

                if(this.controller.stopRequested) break;
                if(pollResult >= 0) break;
            }

            rcount ++;
            if(rcount > 45) rcount = 0;

            // give up after 300 ticks of 100 ms
            ms ++;
            // ms passes 300 on tick 301, so timeout code 0 is set about 30.1 s after the start.
            if(ms > 300)
            {
                pollResult = 0;
            }

            if(this.controller.stopRequested) break;
            if(pollResult >= 0) break;
        }

        if(pollResult >= 0)
        {
            if(pollResult > 0)
            {
                this.controller.connectedDevice = result;
                // Both outcomes set the same deadline, startTime plus 10000.
                this.controller.timeoutTime = this.controller.startTime + 10000;
                // On success, the poll code rather than defaultReason is what ConnectStartTask
                // passes as the third connect argument.
                this.controller.failReason = pollResult;

                if (this.controller.activity != null)
                    this.controller.activity.runOnUiThread(this.controller.successTask);
            }
            else
            {
                this.controller.connectedDevice = this.controller.targetDevice;
                this.controller.timeoutTime = this.controller.startTime + 10000;
                this.controller.failReason = this.controller.defaultReason;

                if (this.controller.activity != null)
                    this.controller.activity.runOnUiThread(this.controller.failTask);
            }
        }
    }
}
