/*
 * Handles the list toolbar. Back defers to the activity's back handling, the second tool closes
 * the screen with result code -77, and the third tool opens the midway setup screen with the node
 * and kind when the network allows it.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.utility.NetworkUtils;

/**
 * Handles taps on the list toolbar.
 */
class ListToolbarClickListener2 implements View.OnClickListener {

    final ActivityUserSmartplugList list;

    ListToolbarClickListener2(ActivityUserSmartplugList lst) {
        this.list = lst;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imgBack_user_common_list:
                list.onBackPressed();
                break;
            case R.id.imgTool2_user_common_list:
                list.setResult(-77);
                list.finish();
                break;
            case R.id.imgTool3_user_common_list:
                String ssid = NetworkUtils.getWifiSsid(list.getApplicationContext());

                // Setup opens only when kind is neither 2 nor 3 and the Wi-Fi SSID starts with
                // "SK-". Example: kind 1 on "SK-A1" opens it, while kind 2 on that network, or
                // kind 1 on any other SSID, shows the SK limit toast instead.
                if (!((list.kind == 2) ||
                        (list.kind == 3)) &&
                        ssid.startsWith("SK-")) {
                    Intent itn = new Intent(list,
                            ActivityUserMidwaySetup.class);
                    itn.putExtra("NODE", list.node);
                    itn.putExtra("KIND", list.kind);

                    // Request code 0 marks the setup screen's result when it returns to this
                    // activity.
                    list.startActivityForResult(itn, 0);
                } else {
                    Toast.makeText(
                            list.getApplicationContext()
                            ,
                            list.getString(
                                    R.string.dialog_content_skLimit), Toast
                                    .LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }

    }
}
