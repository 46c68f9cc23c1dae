/*
 * Fills the video settings views from parameters the IO callback stored on the activity. Message 1
 * sets the frequency spinner and fps cap, 2 fills the main stream fields, and 3 fills the sub
 * stream fields. Each case checks its field for null and does nothing while it is absent.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.os.Handler;
import android.os.Message;

class VideoSettingHandler extends Handler {
  VideoSettingHandler(ActivityUserHicameraUseSettingVideo video) {
    videoActivity = video;
  }

  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        if (videoActivity.codingParam != null) {
          // 50 maps to position 0 and DEFAULT_FPS, and 60 to position 1 and MAX_FPS. Any other
          // frequency leaves the spinner and frameRate unchanged, but the labels are still
          // rewritten with the current frameRate.
          if (videoActivity.codingParam.u32Frequency == 50) {
            videoActivity.formatSpinner.setSelection(0);
            videoActivity.frameRate = ActivityUserHicameraUseSettingVideo.DEFAULT_FPS;
          } else if (videoActivity.codingParam.u32Frequency == 60) {
            videoActivity.formatSpinner.setSelection(1);
            videoActivity.frameRate = ActivityUserHicameraUseSettingVideo.MAX_FPS;
          }
          String hint = String.format("fps(1-%d)", videoActivity.frameRate);
          videoActivity.mainFpsLabel.setText(hint);
          videoActivity.subFpsLabel.setText(hint);
        }
        break;

      case 2:
        if (videoActivity.mainVideoParam != null) {
          // Values are shown as decimal text so the save click can parse them back with
          // Integer.valueOf.
          videoActivity.mainBitRateEdit.setText(videoActivity.mainVideoParam.u32BitRate + "");
          videoActivity.mainFpsEdit.setText(videoActivity.mainVideoParam.u32Frame + "");
          videoActivity.mainQualityEdit.setText(videoActivity.mainVideoParam.u32Quality + "");
        }
        break;

      case 3:
        if (videoActivity.subVideoParam != null) {
          videoActivity.subBitRateEdit.setText(videoActivity.subVideoParam.u32BitRate + "");
          videoActivity.subFpsEdit.setText(videoActivity.subVideoParam.u32Frame + "");
          videoActivity.subQualityEdit.setText(videoActivity.subVideoParam.u32Quality + "");
        }
        break;
    }
  }

  final ActivityUserHicameraUseSettingVideo videoActivity;
}
