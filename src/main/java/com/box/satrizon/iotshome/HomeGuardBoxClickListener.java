/*
 * Handles the controls of the home guard box screen: five relay toggles, a split-view button, a
 * settings button, back and home. Each relay toggle edits the activity's device.relayState,
 * mirrors the plain state into deviceCopy, and sends the device through sendDeviceConfig. The
 * split button posts a message to the activity's handler instead of changing views itself.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.os.Message;
import android.view.View;

class HomeGuardBoxClickListener implements View.OnClickListener {
    final ActivityUserHomeGuardBoxConfig activity;

    HomeGuardBoxClickListener(ActivityUserHomeGuardBoxConfig activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent;
        Message msg;

        switch (v.getId()) {
            case R.id.togglebtnRelay1_user_homeguardbox_config:
                // A relay toggle takes effect only when kind is nonzero. With kind 0 the button's
                // checked state changes on screen, but nothing is stored or sent.
                if (activity.kind != 0) {
                    if (activity.relay1Toggle.isChecked()) {
                        // The low byte holds bits 0x01 to 0x10 for relays 1 to 5. Turning a relay
                        // on keeps only the low byte and then sets this relay's bit, so 0x0106
                        // becomes 0x07.
                        activity.device.relayState &= 0xff;
                        activity.device.relayState |= 0x01;
                    }
                    else {
                        // Turning a relay off clears this relay's bit and the whole high byte, so
                        // 0x0107 becomes 0x06.
                        activity.device.relayState &= ~0xff01;
                    }
                    // deviceCopy gets the plain state, while the sent device also carries this
                    // relay's bit shifted into the high byte. For example, a state of 0x07 is sent
                    // as 0x0107. That extra bit stays on device until the next toggle clears the
                    // high byte.
                    activity.deviceCopy.relayState = activity.device.relayState;
                    activity.device.relayState |= 0x0100;
                    activity.sendDeviceConfig(activity.device);
                }
                break;
            // Relays 2 to 5 follow the same steps, using bits 0x02, 0x04, 0x08 and 0x10 and
            // high-byte values 0x0200 to 0x1000.
            case R.id.togglebtnRelay2_user_homeguardbox_config:
                if (activity.kind != 0) {
                    if (activity.relay2Toggle.isChecked()) {
                        activity.device.relayState &= 0xff;
                        activity.device.relayState |= 0x02;
                    }
                    else {
                        activity.device.relayState &= ~0xff02;
                    }
                    activity.deviceCopy.relayState = activity.device.relayState;
                    activity.device.relayState |= 0x0200;
                    activity.sendDeviceConfig(activity.device);
                }
                break;
            case R.id.togglebtnRelay3_user_homeguardbox_config:
                if (activity.kind != 0) {
                    if (activity.relay3Toggle.isChecked()) {
                        activity.device.relayState &= 0xff;
                        activity.device.relayState |= 0x04;
                    }
                    else {
                        activity.device.relayState &= ~0xff04;
                    }
                    activity.deviceCopy.relayState = activity.device.relayState;
                    activity.device.relayState |= 0x0400;
                    activity.sendDeviceConfig(activity.device);
                }
                break;

            case R.id.togglebtnRelay4_user_homeguardbox_config:
                if (activity.kind != 0) {
                    if (activity.relay4Toggle.isChecked()) {
                        activity.device.relayState &= 0xff;
                        activity.device.relayState |= 0x08;
                    }
                    else {
                        activity.device.relayState &= ~0xff08;
                    }
                    activity.deviceCopy.relayState = activity.device.relayState;
                    activity.device.relayState |= 0x0800;
                    activity.sendDeviceConfig(activity.device);
                }
                break;

            case R.id.togglebtnRelay5_user_homeguardbox_config:
                if (activity.kind != 0) {
                    if (activity.relay5Toggle.isChecked()) {
                        activity.device.relayState &= 0xff;
                        activity.device.relayState |= 0x10;
                    }
                    else {
                        activity.device.relayState &= ~0xff10;
                    }
                    activity.deviceCopy.relayState = activity.device.relayState;
                    activity.device.relayState |= 0x1000;
                    activity.sendDeviceConfig(activity.device);
                }
                break;
            case R.id.imgSplitBtn_user_homeguardbox_config:
                //分割按鈕
                if ( activity.pagerAdapter.getChannelType() == 2 ) {
                    msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = 1;
                    msg.arg2 = 0;
                    activity.handler.sendMessage(msg);
                }
                else {
                    msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = 2;
                    msg.arg2 = 0;
                    activity.handler.sendMessage(msg);
                }
                break;
            case R.id.imgSetup_user_homeguardbox_config:
                intent = new Intent(activity, ActivityUserHomeGuardBoxSetting.class);
                // The settings screen receives the current device, node and kind, and request code
                // 62 identifies its result.
                intent.putExtra("DEVICE", activity.device);
                intent.putExtra("NODE", activity.node);
                intent.putExtra("KIND", activity.kind);
                activity.startActivityForResult(intent, 62);
                break;
            case R.id.imgBack_user_homeguardbox_config:
                activity.onBackPressed();
                break;
            case R.id.imgHome_user_homeguardbox_config:
                // Home closes with result code -77, the same value the external-device add screen
                // uses for its home button.
                activity.setResult(-77);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
