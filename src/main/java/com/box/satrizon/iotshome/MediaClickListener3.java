/*
 * Routes taps on the camera screen's back, home and setup images. Back and home both leave through
 * onBackPressed and differ only in the returnOnExit flag they set first. Setup opens the camera
 * configuration screen.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

class MediaClickListener3 implements View.OnClickListener {
    final ActivityUserWifiCamMedia media;

    MediaClickListener3(ActivityUserWifiCamMedia activityUserWifiCamMedia) {
        this.media = activityUserWifiCamMedia;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.imgBack_user_wificam_config: {
                // The flag is set before onBackPressed, so it already holds the new value when
                // back handling runs.
                media.returnOnExit = true;
                media.onBackPressed();
                break;
            }
            case R.id.imgHome_user_wificam_config: {
                media.returnOnExit = false;
                media.onBackPressed();
                break;
            }
            case R.id.imgSetup_user_wificam_config: {
                // Device, node and kind go along as extras, and request code 41 tags the result
                // delivered back to this activity.
                Intent intent = new Intent(media, ActivityUserWifiCamConfig.class);
                intent.putExtra("DEVICE", media.device);
                intent.putExtra("NODE", media.nodeInfo);
                intent.putExtra("KIND", media.deviceKind);
                media.startActivityForResult(intent, 41);
                break;
            }
        }
    }
}
