/*
 * Edits a bit mask on the week selection screen and returns it. Each row flips one bit and redraws
 * the display; Cancel ends with RESULT_CANCELED, and OK returns the mask as WEEKDAY with
 * RESULT_OK.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class WeekSelectClickListener implements View.OnClickListener {

	final ActivityUserSmartplugSchedule2SelectWeek activity;

	WeekSelectClickListener(ActivityUserSmartplugSchedule2SelectWeek activity) {
		super();
		this.activity = activity;
	}


	@Override
	public void onClick(View v) {
		// each row toggles its own bit of the week mask
		switch(v.getId()) {
		// Rows 0 to 5 map to bits 2 through 64 in order, and row 6 uses bit 1; for example,
		// tapping rows 0 and 6 from an empty mask gives 2 | 1 = 3.
		case R.id.rlayout0_user_smartplug_schedule2_selectweek:
			// The bit is tested first: a set bit is cleared, a clear bit is set, and the other
			// bits stay as they were.
			if ((activity.weekMask & 2) > 0)
				activity.weekMask &= (~2);
			else
				activity.weekMask |= 2;
			activity.updateWeekDisplay();
			break;
		case R.id.rlayout1_user_smartplug_schedule2_selectweek:
			if ((activity.weekMask & 4) > 0)
				activity.weekMask &= (~4);
			else
				activity.weekMask |= 4;
			activity.updateWeekDisplay();
			break;
		case R.id.rlayout2_user_smartplug_schedule2_selectweek:
			if ((activity.weekMask & 8) > 0)
				activity.weekMask &= (~8);
			else
				activity.weekMask |= 8;
			activity.updateWeekDisplay();
			break;
		case R.id.rlayout3_user_smartplug_schedule2_selectweek:
			if ((activity.weekMask & 16) > 0)
				activity.weekMask &= (~16);
			else
				activity.weekMask |= 16;
			activity.updateWeekDisplay();
			break;
		case R.id.rlayout4_user_smartplug_schedule2_selectweek:
			if ((activity.weekMask & 32) > 0)
				activity.weekMask &= (~32);
			else
				activity.weekMask |= 32;
			activity.updateWeekDisplay();
			break;
		case R.id.rlayout5_user_smartplug_schedule2_selectweek:
			if ((activity.weekMask & 64) > 0)
				activity.weekMask &= (~64);
			else
				activity.weekMask |= 64;
			activity.updateWeekDisplay();
			break;
		case R.id.rlayout6_user_smartplug_schedule2_selectweek:
		// Two views both toggle bit 1, so tapping either has the same effect.
		case R.id.rlayout6_2_user_smartplug_schedule2_selectweek:
			if ((activity.weekMask & 1) > 0)
				activity.weekMask &= (~1);
			else
				activity.weekMask |= 1;
			activity.updateWeekDisplay();
			break;
			
		case R.id.rlayoutCancel_user_smartplug_schedule2_selectweek: //취소
			activity.setResult(Activity.RESULT_CANCELED);
			activity.finish();
			break;
		case R.id.rlayoutOK_user_smartplug_schedule2_selectweek: //설정
			{
				Intent returnIntent = new Intent();
				// The mask is returned whatever it holds, including 0 when no row is selected.
				returnIntent.putExtra("WEEKDAY", activity.weekMask);
				activity.setResult(Activity.RESULT_OK, returnIntent);		
				activity.finish();
			}
			break;
		}
	}
}
