package com.box.satrizon.iotshome.utility;

import com.velrevia.sdk.VelreViaSDK;

class SdkInitCallback implements VelreViaSDK.VelreViaInitCallback
{
    final VelreViaManager manager;

    SdkInitCallback(VelreViaManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onFali(int code, int extra)
    {
        //do nothing
    }

    @Override
    public void onSuccess(int code, int extra)
    {
        // Only success sets sdkReady. A failure leaves it false, so the next init() calls
        // VelreViaSDK.init again.
        this.manager.sdkReady = true;
    }
}
