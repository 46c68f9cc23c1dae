/*
 * Routes taps on the power-usage screen to the activity. Range labels 0 to 3 first reset the
 * shared calendarState calendar to the current time and then call selectRange; the custom label
 * keeps the stored date. Year, month and day arrows move that calendar with moveTime, then call
 * selectRange with the unchanged selectedRange so the view is rebuilt for the new date. Back, home
 * and setup leave the screen or open the limit screen.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

import java.util.Calendar;

class PowerusedConfigClickListener implements View.OnClickListener
{
	final ActivityUserSmartplugPowerusedConfig activity;
	PowerusedConfigClickListener(ActivityUserSmartplugPowerusedConfig parent) {

		activity = parent; }

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.textDay_user_smartplug_powerused_config: { //SHOW DAILY

				// Because of this reset, switching to the daily, weekly, monthly or yearly view
				// always starts from the present and drops any date reached with the arrows.
				activity.calendarState.getCalendar().setTimeInMillis(Calendar.getInstance().getTimeInMillis());
				activity.selectRange(0);
			} break;
			case R.id.textWeek_user_smartplug_powerused_config: { //SHOW WEEKLY

				activity.calendarState.getCalendar().setTimeInMillis(Calendar.getInstance().getTimeInMillis());
				activity.selectRange(1);
			} break;
			case R.id.textMonth_user_smartplug_powerused_config: { //SHOW MONTHLY

				activity.calendarState.getCalendar().setTimeInMillis(Calendar.getInstance().getTimeInMillis());
				activity.selectRange(2);
			} break;
			case R.id.textYear_user_smartplug_powerused_config: { //SHOW YEARLY

                activity.calendarState.getCalendar().setTimeInMillis(Calendar.getInstance().getTimeInMillis());
                activity.selectRange(3);
            } break;
			case R.id.textCustom_user_smartplug_powerused_config: { //SHOW CUSTOM DATE

				// There is no reset here, so the custom view keeps whatever date calendarState
				// already holds.
				activity.selectRange(4);
			} break;

			case R.id.imgSelectYearLeft_user_smartplug_powerused_config: { //SHIFT YEAR

				// Year arrows pass unit 3 to moveTime, and month arrows pass unit 2.
				activity.moveTime(-1, 3);
				activity.selectRange(activity.selectedRange);
			} break;
			case R.id.imgSelectYearRight_user_smartplug_powerused_config: { //SHIFT YEAR

                activity.moveTime(1, 3);
                activity.selectRange(activity.selectedRange);
			} break;

			case R.id.imgSelectMonthLeft_user_smartplug_powerused_config: {//SHIFT MONTH

                activity.moveTime(-1, 2);
				activity.selectRange(activity.selectedRange);
			} break;
			case R.id.imgSelectMonthRight_user_smartplug_powerused_config: { //SHIFT MONTH

                activity.moveTime(1, 2);
				activity.selectRange(activity.selectedRange);
			} break;

			case R.id.imgSelectDayLeft_user_smartplug_powerused_config: {//SHIFT DAY

				// In the weekly view (selectedRange 1) the day arrows pass unit 1 to moveTime;
				// every other view passes unit 0.
				if (activity.selectedRange==1){
					activity.moveTime(-1, 1);
				} else {
					activity.moveTime(-1, 0);
				}
				activity.selectRange(activity.selectedRange);
			} break;
			case R.id.imgSelectDayRight_user_smartplug_powerused_config: { //SHIFT DAY

				if (activity.selectedRange==1){
					activity.moveTime(1, 1);
				} else {
					activity.moveTime(1, 0);
				}

				activity.selectRange(activity.selectedRange);
			} break;

			case R.id.imgBack_user_smartplug_powerused_config: //BACK
			{
				activity.onBackPressed();
			} break;
			
			case R.id.imgHome_user_smartplug_powerused_config: //HOME
			{
				activity.setResult(-77);
				activity.finish();

			} break;
			
			case R.id.imgSetup_user_smartplug_powerused_config: //SETUP
			{
				Intent intent = new Intent(activity, ActivityUserSmartplugPowerusedLimit.class);
				intent.putExtra("DEVICE", activity.device);
				intent.putExtra("NODE", activity.node);
				// KIND carries dataKind, and the limit screen's result comes back under request
				// code 42.
				intent.putExtra("KIND", activity.dataKind);
				activity.startActivityForResult(intent, 42);

			} break;
		}
	}
}
