/*
 * When the frequency spinner changes, sets the activity's frameRate to DEFAULT_FPS for position 0
 * and to MAX_FPS for any other position. It then rewrites both stream fps labels, so the upper
 * bound the save check later applies stays visible to the user.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.view.View;
import android.widget.AdapterView;

class VideoFrequencySelectedListener implements AdapterView.OnItemSelectedListener {
  VideoFrequencySelectedListener(ActivityUserHicameraUseSettingVideo video) {
    videoActivity = video;
  }

  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    if (position == 0) {
      videoActivity.frameRate = ActivityUserHicameraUseSettingVideo.DEFAULT_FPS;
    } else {
      videoActivity.frameRate = ActivityUserHicameraUseSettingVideo.MAX_FPS;
    }
    // For example, a frameRate of 30 gives the label fps(1-30).
    String hint = String.format("fps(1-%d)", videoActivity.frameRate);
    videoActivity.mainFpsLabel.setText(hint);
    videoActivity.subFpsLabel.setText(hint);
  }

  public void onNothingSelected(AdapterView<?> parent) {
  }

  final ActivityUserHicameraUseSettingVideo videoActivity;
}
