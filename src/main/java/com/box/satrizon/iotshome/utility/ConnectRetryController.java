/*
 * Owns one polling thread per attempt and the state it shares with the three task objects. The
 * constructor stores the target device, listeners and ids, and start launches ConnectPollTask.
 * That task fills connectedDevice, timeoutTime and failReason before posting ConnectStartTask or
 * ConnectFailTask to the activity, while stop asks a running poll to end.
 */
package com.box.satrizon.iotshome.utility;

import android.app.Activity;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.ChannelSettings;

public class ConnectRetryController
{
    DataListener listener;
    ConnectListener failListener;

    /**
     * volatile because the poll thread reads it while stop sets it from the caller's thread.
     */
    volatile boolean stopRequested;
    ChannelSettings targetDevice;
    /**
     * Stays null until the poll thread sets it to the queried result on success, or to
     * targetDevice on timeout.
     */
    ChannelSettings connectedDevice;
    Runnable pollTask = new ConnectPollTask(this);
    Runnable successTask = new ConnectStartTask(this);
    Runnable failTask = new ConnectFailTask(this);
    int failReason;
    int defaultReason;
    long[] targetIds;
    int timeoutTime;
    public int startTime;

    Activity activity;
    private Thread worker;

    public ConnectRetryController(Activity activity, int startTime, ChannelSettings device, int defaultReason, long[] uids, DataListener listener, ConnectListener failListener)
    {
        this.activity = activity;
        this.startTime = startTime;
        this.targetDevice = device;
        this.connectedDevice = null;
        this.defaultReason = defaultReason;
        this.targetIds = uids;
        this.listener = listener;
        this.failListener = failListener;
    }

    /**
     * Returns false without starting anything if there is no activity or device, or if a previous
     * poll is still alive; a finished thread is replaced, so the controller can be started again.
     */
    public boolean start()
    {
        if(this.activity == null) return false;
        if(this.targetDevice == null) return false;

        if(this.worker != null)
        {
            if(this.worker.isAlive()) return false;
        }

        this.stopRequested = false;
        this.worker = new Thread(this.pollTask);
        this.worker.start();

        return true;
    }

    /**
     * Sets the flag as well as interrupting, so the poll loop also ends at its next check if the
     * interrupt is consumed outside its sleep. A result already posted to the UI thread is not
     * withdrawn.
     */
    public void stop()
    {
        if(this.worker != null && this.worker.isAlive())
        {
            this.stopRequested = true;
            this.worker.interrupt();
        }
        else
        {
            this.worker = null;
        }
    }

    public boolean isRunning()
    {
        return (this.worker != null && this.worker.isAlive());
    }
}
