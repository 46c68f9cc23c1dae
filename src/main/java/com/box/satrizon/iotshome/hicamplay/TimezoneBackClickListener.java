/*
 * Passes clicks on the time-zone list's back image to the activity's back handling. Clicks from
 * any other view id are ignored.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.view.View;

import com.box.satrizon.iotshome.R;

class TimezoneBackClickListener implements View.OnClickListener {
  TimezoneBackClickListener(ActivityUserHicameraUseSettingTime_timezone time_timezone) {
    timezoneActivity = time_timezone;
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.imgBack_user_common_list:
        timezoneActivity.onBackPressed();
        break;

      default:
        break;
    }
  }

  final ActivityUserHicameraUseSettingTime_timezone timezoneActivity;
}
