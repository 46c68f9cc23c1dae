/*
 * Handles the OK and cancel buttons of the accounting-day screen by setting fields on the owning
 * activity and then leaving it through onBackPressed.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class AccountingDayClickListener implements View.OnClickListener {
	
	final ActivityUserSmartplugPowerusedAccountingDay activity;
	
	AccountingDayClickListener(ActivityUserSmartplugPowerusedAccountingDay mainActivity) {
		activity = mainActivity;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgOK_user_smartplug_powerused_accountingday: 
			activity.returnResult = true; 
			activity.onBackPressed(); 
			break;
		case R.id.imgCancel_user_smartplug_powerused_accountingday: 
			activity.returnResult = true;
			// Cancel differs from OK only by clearing selectedIndex to -1 before going back, so
			// the activity sees no selected day while returnResult is still true.
			activity.selectedIndex = -1;
			activity.onBackPressed(); 
			break;
		default: break;
		}
	}
	
}
