/*
 * Process-wide holder of the VelreVia SDK lifecycle. init starts the SDK unless the success
 * callback has already set sdkReady. uninit schedules a delayed release on a background thread,
 * which a later init cancels.
 */
package com.box.satrizon.iotshome.utility;

import com.velrevia.control.HiCamera;
import com.velrevia.sdk.VelreViaSDK;

public class VelreViaManager
{
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile VelreViaManager instance = null;

    Runnable uninitTask = new SdkUninitTask(this);
    VelreViaSDK.VelreViaInitCallback initCallback = new SdkInitCallback(this);
    public HiCamera camera = null;
    public long lastActivity = 0;
    volatile boolean sdkReady = false;
    private Thread uninitThread = null;

    /**
     * Starts true and is set false only by uninit, right before it starts the release thread; init
     * sets it back to true to cancel that thread.
     */
    boolean cancelRequested = true;
    private VelreViaManager()
    {
        //do nothing
    }

    public final static VelreViaManager getInstance()
    {
        if(VelreViaManager.instance == null)
        {
            synchronized (VelreViaManager.class)
            {
                if(VelreViaManager.instance == null)
                {
                    VelreViaManager.instance = new VelreViaManager();
                }
            }
        }
        return VelreViaManager.instance;
    }

    public void init()
    {
        if(this.uninitThread != null)
        {
            if (this.uninitThread.isAlive())
            {
                this.cancelRequested = true;
                this.uninitThread.interrupt();
            }
        }
        if(!this.sdkReady)
            VelreViaSDK.init(this.initCallback);
    }

    public void uninit()
    {
        if(this.uninitThread == null || !this.uninitThread.isAlive())
        {
            this.cancelRequested = false;
            this.uninitThread = new Thread(this.uninitTask);
            this.uninitThread.start();
        }
    }
}
