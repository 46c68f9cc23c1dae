/*
 * Posted to the UI thread by OverheadDoorDataReceiver after a character-list update, to call
 * refreshViews on the receiver's activity.
 */
package com.box.satrizon.iotshome;

class OverheadDoorRefreshTask implements Runnable
{
    private final OverheadDoorDataReceiver receiver;

    OverheadDoorRefreshTask (OverheadDoorDataReceiver receiver)
    {
        this.receiver = receiver;
    }
    
    @Override
    public void run()
    {
        receiver.activity.refreshViews();
    }
}
