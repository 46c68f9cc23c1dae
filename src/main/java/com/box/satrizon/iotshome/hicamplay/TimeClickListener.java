/*
 * Handles the time settings screen's buttons: syncing device time and sending the time zone both
 * show the loading dialog for 5000 ms, and the zone row opens the picker screen.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.content.Intent;
import android.view.View;

import com.box.satrizon.iotshome.R;

class TimeClickListener implements View.OnClickListener
{
	final ActivityUserHicameraUseSettingTime timeActivity;
	
	TimeClickListener(ActivityUserHicameraUseSettingTime timeActivity)
	{
		this.timeActivity=timeActivity;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imgBack_user_hicamera_use_setting_time:
				timeActivity.onBackPressed();
				break;

			case R.id.llayoutSetTime_user_hicamera_use_setting_time:
				timeActivity.syncDeviceTime();
				timeActivity.loadingDialog.showForDuration(5000);
				break;

			case R.id.llayoutTimeZone_user_hicamera_use_setting_time:
				Intent intent = new Intent(timeActivity, ActivityUserHicameraUseSettingTime_timezone.class);
				// The picker gets the extended flag under "boolean" and, under "stringarray", the
				// city list when the flag is set or the zone name list otherwise; request code 42
				// marks its result.
				intent.putExtra("boolean", timeActivity.extendedTimeZone);
				if (timeActivity.extendedTimeZone)
				{
					intent.putExtra("stringarray", ActivityUserHicameraUseSettingTime.zoneCities);
				}
				else
				{
					intent.putExtra("stringarray", ActivityUserHicameraUseSettingTime.zoneNames);
				}

				timeActivity.startActivityForResult(intent, 42);
				break;

			case R.id.llayoutSetTimeZone_user_hicamera_use_setting_time:
				timeActivity.sendTimeZone();
				timeActivity.loadingDialog.showForDuration(5000);
				break;
		}
	}
}
