/*
 * Thread body started by VelreViaManager.uninit. It waits about 30 s in 100 ms steps, then
 * releases the SDK and clears sdkReady, unless init sets cancelRequested first.
 */
package com.box.satrizon.iotshome.utility;

import com.velrevia.sdk.VelreViaSDK;

class SdkUninitTask implements Runnable
{
    final VelreViaManager manager;

    SdkUninitTask(VelreViaManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        if(!this.manager.sdkReady) return;
        if(this.manager.cancelRequested) return;

        // wait before releasing the SDK, unless init() cancels it meanwhile
        int seconds = 0;
        while(seconds <= 300)
        {
            if(this.manager.cancelRequested) return;

            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                // An interrupt from init is only logged here; the cancelRequested check right
                // after is what stops the task, since init sets the flag before interrupting.
                e.printStackTrace();
            }
            if(this.manager.cancelRequested) return;

            seconds ++;
        }

        VelreViaSDK.uninit();
        this.manager.sdkReady = false;
    }
}
