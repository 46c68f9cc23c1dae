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
          // 50 maps to spinner 0 and DEFAULT_FPS, 60 to spinner 1 and MAX_FPS; any other value
          // keeps the spinner and limit unchanged, yet the hint is rewritten.
          if (videoActivity.codingParam.u32Frequency == 50) {
            videoActivity.spinnerFrequency.setSelection(0);
            videoActivity.fpsLimit = ActivityUserHicameraUseSettingVideo.DEFAULT_FPS;
          } else if (videoActivity.codingParam.u32Frequency == 60) {
            videoActivity.spinnerFrequency.setSelection(1);
            videoActivity.fpsLimit = ActivityUserHicameraUseSettingVideo.MAX_FPS;
          }
          String hint = String.format("fps(1-%d)", videoActivity.fpsLimit);
          videoActivity.txtFpsHintHd.setText(hint);
          videoActivity.txtFpsHintVd.setText(hint);
        }
        break;

      case 2:
        if (videoActivity.videoParamHd != null) {
          // Values go into the edit fields as text so VideoSetupClickListener can parse them back
          // when saving.
          videoActivity.edtBitRateHd.setText(videoActivity.videoParamHd.u32BitRate + "");
          videoActivity.edtFpsHd.setText(videoActivity.videoParamHd.u32Frame + "");
          videoActivity.edtQualityHd.setText(videoActivity.videoParamHd.u32Quality + "");
        }
        break;

      case 3:
        if (videoActivity.videoParamVd != null) {
          videoActivity.edtBitRateVd.setText(videoActivity.videoParamVd.u32BitRate + "");
          videoActivity.edtFpsVd.setText(videoActivity.videoParamVd.u32Frame + "");
          videoActivity.edtQualityVd.setText(videoActivity.videoParamVd.u32Quality + "");
        }
        break;
    }
  }

  final ActivityUserHicameraUseSettingVideo videoActivity;
}
