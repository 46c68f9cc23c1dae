/*
 * Handles the external-device menu screen. Back leaves the screen, the first menu button opens the
 * external-device list, and the second opens ActivityUserHicameraAddMenu. Both screens are started
 * for a result with request code 0, and any other click falls through to the empty default.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

import com.box.satrizon.iotshome.hicam.ActivityUserHicameraAddMenu;

class ExternalMenuClickListener implements View.OnClickListener {
    final ActivityUserExternalMenu activity;

    ExternalMenuClickListener(ActivityUserExternalMenu activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent;
        switch(v.getId()) {
            case R.id.imgBack_user_common_menu:
                activity.onBackPressed();
                break;
            case R.id.btnMenu01_user_common_menu:
                intent = new Intent(activity, ActivityUserExternalList.class);
                activity.startActivityForResult(intent, 0);
                break;
            case R.id.btnMenu02_user_common_menu:
                intent = new Intent(activity, ActivityUserHicameraAddMenu.class);
                activity.startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }
}
