/*
 * Plain holder for one schedule slot drawn by ViewSmartplugSchedule: its bounds, row and column
 * indices, slot size, and start and end hour and minute.
 */
package com.box.satrizon.iotshome.widget;

import android.graphics.Rect;

public class ScheduleLayoutHolder {
    Rect bounds;
    int columnIndex;
    Rect endBounds;
    final ViewSmartplugSchedule parent;
    int rowIndex;
    int slotHeight;
    int slotWidth;
    int startHour;
    int startMinute;
    int endHour;
    int endMinute;

    public ScheduleLayoutHolder(ViewSmartplugSchedule parent2) {
        this.parent = parent2;
    }
}
