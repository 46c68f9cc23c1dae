/*
 * Toggles one weekday bit in the selection activity's weekdays mask when either a day's row layout
 * or its image is tapped, then asks the activity to redraw the checkboxes; the back image
 * delegates to onBackPressed. The bit layout matches the list adapter's: 0x01 for Sunday up
 * through 0x40 for Saturday.
 */
package com.box.satrizon.iotshome;

import android.view.View;

// Layout click listener
class WeekDayClickListener implements View.OnClickListener
{
    final ActivityUserLCBoxSchedule2SelectWeek week;
    
    WeekDayClickListener(ActivityUserLCBoxSchedule2SelectWeek parent) { week = parent; }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.llayoutWeekSun_user_lcbox_schedule2_selectweek:
        case R.id.imgWeekSun_user_lcbox_schedule2_selectweek:
            // Each case clears the bit with an inverted mask if it is set and sets it otherwise,
            // e.g. weekdays 0x03 with a Sunday tap becomes 0x02 and a second tap restores 0x03.
            if ((week.weekdays & 0x01) > 0) week.weekdays &= 0xFE;
            else week.weekdays |= 0x01;
            // Redrawing after every toggle keeps the checkboxes in step with the mask, since
            // nothing else in this listener refreshes them.
            week.updateWeekCheckboxes();
            break;
        case R.id.llayoutWeekMon_user_lcbox_schedule2_selectweek:
        case R.id.imgWeekMon_user_lcbox_schedule2_selectweek:
            if ((week.weekdays & 0x02) > 0) week.weekdays &= 0xFD;
            else week.weekdays |= 0x02;
            week.updateWeekCheckboxes();
            break;
        case R.id.llayoutWeekTus_user_lcbox_schedule2_selectweek:
        case R.id.imgWeekTus_user_lcbox_schedule2_selectweek:
            if ((week.weekdays & 0x04) > 0) week.weekdays &= 0xFB;
            else week.weekdays |= 0x04;
            week.updateWeekCheckboxes();
            break;
        case R.id.llayoutWeekWed_user_lcbox_schedule2_selectweek:
        case R.id.imgWeekWed_user_lcbox_schedule2_selectweek:
            if ((week.weekdays & 0x08) > 0) week.weekdays &= 0xF7;
            else week.weekdays |= 0x08;
            week.updateWeekCheckboxes();
            break;
        case R.id.llayoutWeekThu_user_lcbox_schedule2_selectweek:
        case R.id.imgWeekThu_user_lcbox_schedule2_selectweek:
            if ((week.weekdays & 0x10) > 0) week.weekdays &= 0xEF;
            else week.weekdays |= 0x10;
            week.updateWeekCheckboxes();
            break;
        case R.id.llayoutWeekFri_user_lcbox_schedule2_selectweek:
        case R.id.imgWeekFri_user_lcbox_schedule2_selectweek:
            if ((week.weekdays & 0x20) > 0) week.weekdays &= 0xDF;
            else week.weekdays |= 0x20;
            week.updateWeekCheckboxes();
            break;
        case R.id.llayoutWeekSat_user_lcbox_schedule2_selectweek:
        case R.id.imgWeekSat_user_lcbox_schedule2_selectweek:
            // Saturday uses 0x40 with mask 0xBF, so bit 0x80 is not touched by any of these cases.
            if ((week.weekdays & 0x40) > 0) week.weekdays &= 0xBF;
            else week.weekdays |= 0x40;
            week.updateWeekCheckboxes();
            break;
        case R.id.imgBack_user_lcbox_schedule2_selectweek:
            week.onBackPressed();
            break;
        }
    }
}
