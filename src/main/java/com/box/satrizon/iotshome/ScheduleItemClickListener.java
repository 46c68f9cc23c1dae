/*
 * Opens the schedule setup screen to edit the tapped row, passing node, kind, device and that
 * row's slot as extras.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.box.satrizon.netservice.ItemSlot;

// Scheduler item click listener
class ScheduleItemClickListener implements AdapterView.OnItemClickListener
{
    final ActivityUserLCBoxSchedule2List activity;
    
    ScheduleItemClickListener(ActivityUserLCBoxSchedule2List parent) { activity = parent; }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Setup selected item
        Intent i;
        ItemSlot item = (ItemSlot)activity.adapter.items.get(position);
        
        // The tapped position is kept in scheduleIndex; the toolbar's add path stores -1 there
        // instead, and both use request code 42.
        activity.scheduleIndex = position;
        i = new Intent(activity, ActivityUserLCBoxSchedule2Setup.class);
        i.putExtra("NODE", activity.node);
        i.putExtra("KIND", activity.kind);
        i.putExtra("DEVICE", activity.device);
        i.putExtra("SCHEDULE", item);
        activity.startActivityForResult(i, 42);
    }
}
