/*
 * Returns the tapped list position to the caller under the extra "POS" with result code -1
 * (RESULT_OK), then closes the time-zone list screen. The caller reads that position against the
 * same ordering the list shows.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TimezoneItemClickListener implements AdapterView.OnItemClickListener {
  TimezoneItemClickListener(ActivityUserHicameraUseSettingTime_timezone time_timezone) {
    timezoneActivity = time_timezone;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent intent = new Intent();

    intent.putExtra("POS", position);

    timezoneActivity.setResult(-1, intent);
    timezoneActivity.finish();
  }

  final ActivityUserHicameraUseSettingTime_timezone timezoneActivity;
}
