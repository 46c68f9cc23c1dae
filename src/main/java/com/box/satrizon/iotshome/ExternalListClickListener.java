/*
 * Handles the toolbar of the external-device list. Back leaves the screen, and the third tool
 * button opens ActivityUserExternalAdd for a result with request code 0. Clicks on any other view
 * are ignored.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

class ExternalListClickListener implements View.OnClickListener {
    final ActivityUserExternalList activity;

    ExternalListClickListener(ActivityUserExternalList activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.imgBack_user_common_list:
                activity.onBackPressed();
                break;
            case R.id.imgTool3_user_common_list:
                Intent intent = new Intent(activity, ActivityUserExternalAdd.class);
                activity.startActivityForResult(intent, 0);
                break;
        }
    }
}
