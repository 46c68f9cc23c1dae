/*
 * Dispatches toolbar taps on the schedule list: back delegates to onBackPressed, the second tool
 * closes with result code -77, and the third opens the setup screen for a new schedule.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.io.Serializable;

// Toolbar click listener
class ScheduleToolbarClickListener implements View.OnClickListener
{
    final ActivityUserLCBoxSchedule2List activity;
    
    ScheduleToolbarClickListener(ActivityUserLCBoxSchedule2List parent) { activity = parent; }
    
    @Override
    public void onClick(View view)
    {
        Intent i;
        
        switch (view.getId())
        {
        case R.id.imgBack_user_common_list:
            activity.onBackPressed();
            break;
        case R.id.imgTool2_user_common_list:
            // Finish activity
            activity.setResult(-77);
            activity.finish();
            break;
        case R.id.imgTool3_user_common_list:
            // Add new
            if (activity.adapter.items.size() >= 10)
            {
                Toast.makeText(activity.getApplicationContext(),
                        activity.getString(R.string.dialog_content_commonSetupLimit), Toast.LENGTH_SHORT).show();
            }
            else
            {
                // scheduleIndex -1 and a null SCHEDULE extra set this apart from the edit path in
                // ScheduleItemClickListener; the cast picks the Serializable overload of putExtra
                // for the null.
                activity.scheduleIndex = -1;
                i = new Intent(activity, ActivityUserLCBoxSchedule2Setup.class);
                i.putExtra("NODE", activity.node);
                i.putExtra("KIND", activity.kind);
                i.putExtra("DEVICE", activity.device);
                i.putExtra("SCHEDULE", (Serializable)null);
                activity.startActivityForResult(i, 42);
            }
            break;
        }
    }
}
