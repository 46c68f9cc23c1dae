/*
 * Dialog button handler for the schedule list activity that sets RESULT_CANCELED before calling
 * finish, so the caller sees a cancelled result when the screen closes.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;

// Close process
class CloseDialogListener2 implements DialogInterface.OnClickListener
{
    final ActivityUserLCBoxSchedule2List activity;
    
    CloseDialogListener2(ActivityUserLCBoxSchedule2List parent) { activity = parent; }
    
    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
