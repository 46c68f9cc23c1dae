/*
 * Sends a click on the media screen's back image to onBackPressed and ignores clicks from any
 * other view.
 */
package com.box.satrizon.iotshome.test;

import android.view.View;

import com.box.satrizon.iotshome.R;

class MediaBackClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.imgBack_user_wificam_config:
                media.onBackPressed();
                break;
            default:
                break;
        }
    }

    ActivityTestOnvifCamMedia media;

    MediaBackClickListener(ActivityTestOnvifCamMedia media) {
        this.media = media;
    }
}
