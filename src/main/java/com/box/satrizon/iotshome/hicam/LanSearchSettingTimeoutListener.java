/*
 * When the wait times out, the dialog is closed and the screen still finishes with RESULT_OK and
 * the camera UID. This is the same result a 16644 reply gives, so the caller treats a missing
 * reply as a successful add.
 */
package com.box.satrizon.iotshome.hicam;

import android.content.Intent;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class LanSearchSettingTimeoutListener implements TimeoutListener {
    final ActivityUserHicameraAddLanSearchSetting activity;

    LanSearchSettingTimeoutListener(ActivityUserHicameraAddLanSearchSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeout() {
        activity.progressDialog.dismissLoading();

        // 還是要回傳新增成功
        Intent intent = new Intent();
        intent.putExtra("HICAM_UID", activity.uid);

        activity.setResult(-1, intent);
        activity.finish();
    }
}
