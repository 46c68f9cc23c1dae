/*
 * Dialog button handler that ends the schedule list activity, setting result code -77 first so the
 * calling activity receives it.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

// Exit process
class ScheduleExitListener implements DialogInterface.OnClickListener
{
    final ActivityUserLCBoxSchedule2List activity;
    
    ScheduleExitListener(ActivityUserLCBoxSchedule2List parent) { activity = parent; }
    
    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        activity.setResult(-77);
        activity.finish();
    }
}
