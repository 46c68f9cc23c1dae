/*
 * Dialog button handler that renumbers the schedule list, stops any running poll thread, then
 * starts a fresh one from activity.pollRunnable with cleared counters and shows a 17-second
 * message with the timeout listener armed.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

import com.box.satrizon.netservice.ItemSlot;

// Renumbers the list and restarts the schedule send thread
class RetryConnectListener implements DialogInterface.OnClickListener
{
    final ActivityUserLCBoxSchedule2List activity;
    
    RetryConnectListener(ActivityUserLCBoxSchedule2List parent) { activity = parent; }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Each slot's typeByte is rewritten to its list position, e.g. three items become 0, 1 and
        // 2 whatever they held before.
        int loop = 0;
        while (loop < activity.adapter.items.size())
        {
            ItemSlot slot = (ItemSlot)activity.adapter.items.get(loop);
            slot.typeByte = (byte)loop;
            loop++;
        }
        
        // Stop thread
        if ((activity.pollThread != null) && activity.pollThread.isAlive())
        {
            activity.pollThread.interrupt();
            activity.paused = true;
            // The loop spins until the old thread has exited, so it and the new thread do not run
            // together.
            while (activity.pollThread.isAlive()) {}    // Force stop
        }
        
        // Run thread
        activity.pollThread = null;
        activity.paused = false;
        activity.pollCount = 0;
        activity.errorCount = 0;
        activity.pollThread = new Thread(activity.pollRunnable);
        activity.pollThread.start();
        
        activity.dialogHelper.setTimeoutListener(activity.timeoutListener);
        activity.dialogHelper.showMessageForDuration("", 17000L);
    }
}
