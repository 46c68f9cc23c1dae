/*
 * Handles the back and save buttons of the video settings screen. Save needs all three camera
 * replies, for coding, main stream and sub stream, to have arrived. It reads six text fields,
 * checks each against a fixed range, writes them into the stored parameter objects and sends two
 * 12546 video commands plus one 16651 coding command. The screen closes later, when
 * VideoIOSessionCallback receives the 12546 reply.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.iotshome.R;
import com.velrevia.content.VelreViaDefines;

class VideoSetupClickListener implements View.OnClickListener {
  VideoSetupClickListener(ActivityUserHicameraUseSettingVideo video) {
    videoActivity = video;
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.imgBack_user_hicamera_use_setting_video:
        videoActivity.onBackPressed();
        break;

      case R.id.imgSetup_user_hicamera_use_setting_video:
        // Without all three replies there is no object to write into, so saving stops with a short
        // toast.
        if (videoActivity.codingParam == null || videoActivity.mainVideoParam == null || videoActivity.subVideoParam == null) {
          Toast.makeText(videoActivity.getApplicationContext(), "資料不合法", 0).show();
          return;
        }

        String strBitHD = videoActivity.mainBitRateEdit.getText().toString().trim();
        String strBitVD = videoActivity.subBitRateEdit.getText().toString().trim();
        String strFPSHD = videoActivity.mainFpsEdit.getText().toString().trim();
        String strFPSVD = videoActivity.subFpsEdit.getText().toString().trim();
        String strVideoQHD = videoActivity.mainQualityEdit.getText().toString().trim();
        String strVideoQVD = videoActivity.subQualityEdit.getText().toString().trim();

        // A blank field stays 0, which every range check below rejects, so an empty field fails
        // validation instead of being sent.
        int bitHD = 0;
        int bitVD = 0;

        int fpsHD = 0;
        int fpsVD = 0;

        int videoQHD = 0, videoQVD = 0;
        // Non-numeric text, or a number beyond int range, throws NumberFormatException and ends
        // the save with a toast before any parameter changes.
        try {
          if (strBitHD != null && strBitHD.length() > 0) {
            bitHD = Integer.valueOf(strBitHD);
          }
          if (strBitVD != null && strBitVD.length() > 0) {
            bitVD = Integer.valueOf(strBitVD);
          }

          if (strFPSHD != null && strFPSHD.length() > 0) {
            fpsHD = Integer.valueOf(strFPSHD);
          }
          if (strFPSVD != null && strFPSVD.length() > 0) {
            fpsVD = Integer.valueOf(strFPSVD);
          }

          if (strVideoQHD != null && strVideoQHD.length() > 0) {
            videoQHD = Integer.valueOf(strVideoQHD);
          }

          if (strVideoQVD != null && strVideoQVD.length() > 0) {
            videoQVD = Integer.valueOf(strVideoQVD);
          }
        } catch (NumberFormatException e) {
          Toast.makeText(videoActivity.getApplicationContext(), "數據不合法", 0).show();
          return;
        }

        // Allowed ranges: HD bit rate 32 to 6144, VD 32 to 2048, fps 1 to frameRate, quality 1 to
        // 6; a toast duration of 0 is Toast.LENGTH_SHORT.
        if (bitHD < 32 || bitHD > 6144) {
          Toast.makeText(videoActivity.getApplicationContext(), "數據不合法", 0).show();
          return;
        }

        if (bitVD < 32 || bitVD > 2048) {
          Toast.makeText(videoActivity.getApplicationContext(), "數據不合法", 0).show();
          return;
        }

        // frameRate comes from the spinner or the coding reply; if the cap is 25, an entered fps
        // of 30 is refused.
        if (fpsHD < 1 || fpsHD > videoActivity.frameRate) {
          Toast.makeText(videoActivity.getApplicationContext(), "數據不合法", 0).show();
          return;
        }

        if (fpsVD < 1 || fpsVD > videoActivity.frameRate) {
          Toast.makeText(videoActivity.getApplicationContext(), "數據不合法", 0).show();
          return;
        }

        if (videoQHD < 1 || videoQHD > 6) {
          Toast.makeText(videoActivity.getApplicationContext(), "數據不合法", 0).show();
          return;
        }

        if (videoQVD < 1 || videoQVD > 6) {
          Toast.makeText(videoActivity.getApplicationContext(), "數據不合法", 0).show();
          return;
        }
        // Every check passes before any parameter object is modified, so a refused save leaves the
        // stored values as they were.
        videoActivity.mainVideoParam.u32BitRate = bitHD;
        videoActivity.subVideoParam.u32BitRate = bitVD;
        videoActivity.mainVideoParam.u32Frame = fpsHD;
        videoActivity.subVideoParam.u32Frame = fpsVD;
        videoActivity.mainVideoParam.u32Quality = videoQHD;
        videoActivity.subVideoParam.u32Quality = videoQVD;
        // Spinner position 0 is 50 Hz, otherwise 60 Hz
        int fps = (videoActivity.formatSpinner.getSelectedItemPosition() == 0) ? 50 : 60;
        // Written into codingParam so the 16651 command carries it along with the unchanged
        // profile.
        videoActivity.codingParam.u32Frequency = fps;
        // The last argument is twice the frame value, so 15 fps sends 30. Stream and CBR are
        // passed back unchanged from the camera's own reply.
        videoActivity.camera.sendIOCtrl(12546, VelreViaDefines.HI_P2P_S_VIDEO_PARAM.parseContent(0, videoActivity.mainVideoParam.u32Stream, videoActivity.mainVideoParam.u32Cbr, videoActivity.mainVideoParam.u32Frame, videoActivity.mainVideoParam.u32BitRate, videoActivity.mainVideoParam.u32Quality, videoActivity.mainVideoParam.u32Frame * 2));
        videoActivity.camera.sendIOCtrl(12546, VelreViaDefines.HI_P2P_S_VIDEO_PARAM.parseContent(0, videoActivity.subVideoParam.u32Stream, videoActivity.subVideoParam.u32Cbr, videoActivity.subVideoParam.u32Frame, videoActivity.subVideoParam.u32BitRate, videoActivity.subVideoParam.u32Quality, videoActivity.subVideoParam.u32Frame * 2));
        // The coding command is sent after both stream commands.
        videoActivity.camera.sendIOCtrl(16651, VelreViaDefines.HI_P2P_CODING_PARAM.parseContent(0, videoActivity.codingParam.u32Frequency, videoActivity.codingParam.u32Profile));
        // Logs only the main stream, and prints its stream field twice.
        Log.d("ActivityUserHicameraUseSettingVideo", "video_param_hd.u32Stream:" + videoActivity.mainVideoParam.u32Stream + " video_param_hd.u32Cbr:" + videoActivity.mainVideoParam.u32Cbr + " video_param_hd.u32Frame:" + videoActivity.mainVideoParam.u32Frame + " video_param_hd.u32BitRate:" + videoActivity.mainVideoParam.u32BitRate + " video_param_hd.u32Quality:" + videoActivity.mainVideoParam.u32Quality + " video_param_hd.u32Stream:" + videoActivity.mainVideoParam.u32Stream);
        break;
    }
  }

  final ActivityUserHicameraUseSettingVideo videoActivity;
}
