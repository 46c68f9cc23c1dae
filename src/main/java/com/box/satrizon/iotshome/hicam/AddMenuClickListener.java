/*
 * Routes taps on the add-camera menu screen: the back image uses the activity's back handling, and
 * each of the two buttons opens one setup screen, the sound-based one or the LAN-search one, for a
 * result.
 */
package com.box.satrizon.iotshome.hicam;

import android.content.Intent;
import android.view.View;

import com.box.satrizon.iotshome.R;

class AddMenuClickListener implements View.OnClickListener {
    final ActivityUserHicameraAddMenu menu;

    AddMenuClickListener(ActivityUserHicameraAddMenu menu) {
        this.menu = menu;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack_user_hicamera_add_menu:
                menu.onBackPressed();
                break;

            case R.id.btnWifiSound_user_hicamera_add_menu:
                Intent wifiSound = new Intent(menu, ActivityUserHicameraAddWifiSound.class);
                // Both setup screens are started with request code 42, so the menu cannot tell
                // their results apart by request code alone.
                menu.startActivityForResult(wifiSound, 42);
                break;

            case R.id.btnLanSearch_user_hicamera_add_menu:
                Intent lan = new Intent(menu, ActivityUserHicameraAddLanSearch.class);
                menu.startActivityForResult(lan, 42);
                break;
        }
    }
}
