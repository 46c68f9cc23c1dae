/*
 * Runs on the looper it was created for, and copies camera time and time-zone data from the owning
 * settings activity into that activity's views, chosen by message code. Codes 1 to 3 read
 * timeParam, timeZoneParam or timeZoneExtParam, and do nothing while the matching field is null.
 * Codes 2 and 3 also store the matched row in selectedIndex. Code 4 swaps the loading indicator
 * for an alert whose negative button uses dialogClickListener, and code 5 only dismisses loading.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.velrevia.system.HiDefaultData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class SettingTimeHandler extends Handler {
  SettingTimeHandler(ActivityUserHicameraUseSettingTime time) {
    timeActivity = time;
  }

  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        if (timeActivity.timeParam != null) {
          StringBuffer sb = new StringBuffer();
          // The fields are joined without zero padding, so month 3 and hour 7 appear as "3" and
          // "7" here; parsing and then formatting turns them into "03" and "07".
          sb.append(timeActivity.timeParam.u32Year + "-" + timeActivity.timeParam.u32Month + "-" + timeActivity.timeParam.u32Day + " " + timeActivity.timeParam.u32Hour + ":" + timeActivity.timeParam.u32Minute + ":" + timeActivity.timeParam.u32Second);
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
          // A failed parse leaves cd at the device's current time. The parser is lenient by
          // default, so out-of-range fields roll over instead of failing.
          Date cd = new Date();
          try {
            cd = sdf.parse(sb.toString());
          } catch (ParseException e) {
          }
          timeActivity.timeText.setText(sdf.format(cd));
        }
        break;
      case 2:
        if (timeActivity.timeZoneParam != null) {
          // This is reset before each search so an index from an earlier message never survives
          // when no row matches.
          timeActivity.selectedIndex = -1;
          for (int i = 0; i < HiDefaultData.TimeZoneField.length; i++) {
            // Column 0 holds the numeric zone, and the first matching row wins.
            if (HiDefaultData.TimeZoneField[i][0] == timeActivity.timeZoneParam.s32TimeZone) {
              timeActivity.selectedIndex = i;
              break;
            }
          }
          if (timeActivity.selectedIndex == -1) {
            timeActivity.timeZoneText.setText("NONE");
          } else {
            timeActivity.timeZoneText.setText(ActivityUserHicameraUseSettingTime.zoneNames[timeActivity.selectedIndex]);
            // Column 1 equal to 1 shows the daylight-saving row; the toggle below is set either
            // way.
            timeActivity.daylightLayout.setVisibility((HiDefaultData.TimeZoneField[timeActivity.selectedIndex][1] == 1) ? View.VISIBLE : View.GONE);
            timeActivity.daylightToggle.setChecked((timeActivity.timeZoneParam.u32DstMode == 1) ? true : false);
          }
        }
        break;
      case 3:
        if (timeActivity.timeZoneExtParam != null) {
          timeActivity.selectedIndex = -1;
          for (int i = 0; i < HiDefaultData.TimeZoneField1.length; i++) {
            // The extended zone is a string, compared by isEqual against column 0 of the second
            // table.
            if (timeActivity.isEqual(timeActivity.timeZoneExtParam.sTimeZone, HiDefaultData.TimeZoneField1[i][0])) {
              timeActivity.selectedIndex = i;
              break;
            }
          }
          if (timeActivity.selectedIndex == -1) {
            timeActivity.timeZoneText.setText("NONE");
          } else {
            // The label is column 1 of the matched row, followed by the city at the same index in
            // zoneCities.
            timeActivity.timeZoneText.setText(HiDefaultData.TimeZoneField1[timeActivity.selectedIndex][1] + " " + ActivityUserHicameraUseSettingTime.zoneCities[timeActivity.selectedIndex]);
            timeActivity.daylightLayout.setVisibility(("1".equals(HiDefaultData.TimeZoneField1[timeActivity.selectedIndex][2])) ? View.VISIBLE : View.GONE);
            timeActivity.daylightToggle.setChecked((timeActivity.timeZoneExtParam.u32DstMode == 1) ? true : false);
          }
        }
        break;
      case 4:
        timeActivity.loadingDialog.dismissLoading();
        timeActivity.loadingDialog.setNegativeListener(timeActivity.dialogClickListener);
        // The alert says the device restarts after this setting and to reconnect only once it is
        // back.
        timeActivity.loadingDialog.showAlert(false, "訊息", "設定此項目後 裝置必須重新啟動 請等到裝置重啟後再行連線");
        break;
      case 5:
        timeActivity.loadingDialog.dismissLoading();
        break;
    }
  }

  final ActivityUserHicameraUseSettingTime timeActivity;
}
