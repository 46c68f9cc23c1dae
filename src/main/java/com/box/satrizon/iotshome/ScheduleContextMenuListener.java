/*
 * Builds the long-press menu for the schedule list: a title plus one delete entry.
 */
package com.box.satrizon.iotshome;

import android.view.ContextMenu;
import android.view.View;

// Schedule list context menu
class ScheduleContextMenuListener implements View.OnCreateContextMenuListener
{
    final ActivityUserLCBoxSchedule2List activity;
    
    ScheduleContextMenuListener(ActivityUserLCBoxSchedule2List parent) { activity = parent; }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info)
    {
        menu.setHeaderTitle(activity.getString(R.string.act_user_boxlist_menu_title));
        // Group, item id and order are all 0, so a selection handler sees the delete choice as
        // item id 0.
        menu.add(0, 0, 0, activity.getString(R.string.dialog_title_delete));
    }
}
