package com.box.satrizon.iotshome.widget;

import java.util.Calendar;

/**
 * The date a range screen shows, and the week of its month that the date falls in. Weeks start on
 * the day given to setFirstDayOfWeek and are cut at the month's first and last day.
 */
public class RangeState {
    private final Calendar calendar = Calendar.getInstance();

    public Calendar getCalendar() {
        return calendar;
    }

    public void setFirstDayOfWeek(int day) {
        calendar.setFirstDayOfWeek(day);
        calendar.setMinimalDaysInFirstWeek(1);
    }

    /** 1 for the week holding the 1st of the month. */
    public int getWeekOfMonth() {
        return calendar.get(Calendar.WEEK_OF_MONTH);
    }

    // Day of month the date's week starts on; 0 or less when it starts in the month before.
    private int weekStart() {
        int back = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
        return calendar.get(Calendar.DAY_OF_MONTH) - back;
    }

    public int getStartDay() {
        return Math.max(1, weekStart());
    }

    public int getEndDay() {
        return Math.min(calendar.getActualMaximum(Calendar.DAY_OF_MONTH), weekStart() + 6);
    }

    /** The Calendar day of week (Sunday 1) of getStartDay. */
    public int getStartDayOfWeek() {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.DAY_OF_MONTH, getStartDay());
        return c.get(Calendar.DAY_OF_WEEK);
    }

    public boolean isFirstWeek() {
        return getStartDay() == 1;
    }

    public boolean isLastWeek() {
        return getEndDay() == calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
