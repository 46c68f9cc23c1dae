/*
 * Routes taps on the power-usage screen to the activity. The five range labels select period 0 to
 * 4. The two year arrows shift the range one step back or forward and then reselect the current
 * period. Back calls onBackPressed, home sets result -77 and finishes, and setup opens the limit
 * screen.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

class PowerusedConfig2ClickListener implements View.OnClickListener
{
	final ActivityUserSmartplugPowerusedConfig2 activity;
	PowerusedConfig2ClickListener(ActivityUserSmartplugPowerusedConfig2 parent) { activity = parent; }

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.textDay_user_smartplug_powerused_config: { //SHOW DAILY

				// Range buttons keep timeMillis. Nothing here resets it to now.
				activity.selectPeriod(0);
			} break;
			case R.id.textWeek_user_smartplug_powerused_config: { //SHOW WEEKLY

				activity.selectPeriod(1);
			} break;
			case R.id.textMonth_user_smartplug_powerused_config: { //SHOW MONTHLY

				activity.selectPeriod(2);
			} break;
			case R.id.textYear_user_smartplug_powerused_config: { //SHOW YEARLY

				activity.selectPeriod(3);
			} break;
			case R.id.textCustom_user_smartplug_powerused_config: { //SHOW CUSTOM DATE

				activity.selectPeriod(4);
			} break;

			case R.id.imgSelectYearLeft_user_smartplug_powerused_config: { //SHIFT YEAR

				// shiftRange only moves the range; selectPeriod with the unchanged periodType is
				// then called so the view is rebuilt for the moved range.
				activity.shiftRange(-1);
				activity.selectPeriod(activity.periodType);
			} break;
			case R.id.imgSelectYearRight_user_smartplug_powerused_config: { //SHIFT YEAR

				activity.shiftRange(1);
				activity.selectPeriod(activity.periodType);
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
				// The limit screen gets the current device, node and kind as DEVICE, NODE and KIND
				// extras, and its result comes back under request code 42.
				Intent intent = new Intent(activity, ActivityUserSmartplugPowerusedLimit.class);
				intent.putExtra("DEVICE", activity.device);
				intent.putExtra("NODE", activity.node);
				intent.putExtra("KIND", activity.kind);
				activity.startActivityForResult(intent, 42);

			} break;
		}
	}
}
