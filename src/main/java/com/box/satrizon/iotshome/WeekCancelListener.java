/*
 * Dialog button handler that closes the weekday selection screen, setting result code -77 just
 * before finish.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class WeekCancelListener implements DialogInterface.OnClickListener
{
    final ActivityUserLCBoxSchedule2SelectWeek week;
    
    WeekCancelListener(ActivityUserLCBoxSchedule2SelectWeek parent) { week = parent; }
    
    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        week.setResult(-77);
        week.finish();
    }
}
