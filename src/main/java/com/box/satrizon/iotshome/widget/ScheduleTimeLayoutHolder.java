/*
 * Plain holder for one time mark of ViewSmartplugScheduleTime: its bounds, index, hour and minute.
 */
package com.box.satrizon.iotshome.widget;

import android.graphics.Rect;

public class ScheduleTimeLayoutHolder {
    Rect bounds;
    int hour;
    int index;
    int minute;
    final ViewSmartplugScheduleTime parent;

    public ScheduleTimeLayoutHolder(ViewSmartplugScheduleTime parent2) {
        this.parent = parent2;
    }
}
