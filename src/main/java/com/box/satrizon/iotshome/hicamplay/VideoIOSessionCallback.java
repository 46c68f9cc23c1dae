/*
 * Handles camera replies for the video settings screen. Decoded parameters are stored on the
 * activity, and a message code is posted so its handler updates the views on the handler's thread.
 * A reply to the set command ends the screen, and session state changes are ignored.
 */
package com.box.satrizon.iotshome.hicamplay;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

class VideoIOSessionCallback implements ICameraIOSessionCallback {
  VideoIOSessionCallback(ActivityUserHicameraUseSettingVideo video) {
    videoActivity = video;
  }

  public void receiveSessionState(HiCamera camera, int errorCode) {
  }

  public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int resultSize) {
    switch (type) {
      // Coding parameters carry the frequency and are shown through message 1.
      case 16650:
        videoActivity.codingParam = new VelreViaDefines.HI_P2P_CODING_PARAM(data);
        videoActivity.handler.sendEmptyMessage(1);
        break;

      case 12545:
        VelreViaDefines.HI_P2P_S_VIDEO_PARAM video_param = new VelreViaDefines.HI_P2P_S_VIDEO_PARAM(data);
        // Stream 1 is the main stream and stream 0 is the sub stream; a reply for any other stream
        // number is decoded and then dropped.
        if (video_param.u32Stream == 1) {
          videoActivity.mainVideoParam = video_param;
          videoActivity.handler.sendEmptyMessage(2);
        } else if (video_param.u32Stream == 0) {
          videoActivity.subVideoParam = video_param;
          videoActivity.handler.sendEmptyMessage(3);
        }

        break;

      case 12546:
        // A reply to the set command closes the screen, with RESULT_OK (-1) only when resultSize is
        // zero and RESULT_CANCELED (0) otherwise.
        videoActivity.setResult(resultSize == 0 ? -1 : 0);
        videoActivity.finish();
        break;
    }
  }

  final ActivityUserHicameraUseSettingVideo videoActivity;
}
