/*
 * Dispatches clicks on the config screen. Back and home go through onBackPressed and exit. The
 * switch image toggles based on device.levelH. The accounting-day text opens the day picker with
 * the current levelK.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

class PowerLimitClickListener implements View.OnClickListener
{
	final ActivityUserSmartplugPowerusedLimit activity;
	PowerLimitClickListener( ActivityUserSmartplugPowerusedLimit parent ) { activity = parent; }

	public void onClick( View v )
	{
		switch( v.getId() )
		{
		case R.id.imgBack_user_smartplug_powerused_config:

			activity.onBackPressed();
			break;

		case R.id.imgHome_user_smartplug_powerused_config:

			activity.exit();
			break;

		case R.id.imgSwitch_smartplug_powerused_limit:

			// levelH 0 counts as off, so a click turns the switch on; any other value turns it
			// off.
			if(activity.device.levelH == 0x0) activity.setSwitch(true);
			else activity.setSwitch(false);
			break;

		case R.id.textAccountingDay_smartplug_powerused_limit:

			Intent intentAccountingDay = new Intent(activity, ActivityUserSmartplugPowerusedAccountingDay.class);

			intentAccountingDay.putExtra("ACCOUNTING_DAY", (int)activity.device.levelK);

			// Request code 41 marks the accounting-day picker's result when it comes back to the
			// activity.
			activity.startActivityForResult(intentAccountingDay, 41);
			break;
		}
	}
}
