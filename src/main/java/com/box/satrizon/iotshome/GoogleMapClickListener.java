/*
 * Handles the two buttons of the map screen. OK returns the activity's current latitude and
 * longitude as the Latitude and Longitude extras with RESULT_OK and closes the screen. Cancel goes
 * through onBackPressed.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class GoogleMapClickListener implements View.OnClickListener {
    final ActivityUserGoogleMap activity;

    GoogleMapClickListener(ActivityUserGoogleMap activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // 確定
        case R.id.btnOK_googlemap:
            Intent i = new Intent();
            i.putExtra("Latitude", activity.latitude);
            i.putExtra("Longitude", activity.longitude);
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
            break;
        // 取消
        case R.id.btnCancel_googlemap:
            activity.onBackPressed();
            break;
           }
        }
}
