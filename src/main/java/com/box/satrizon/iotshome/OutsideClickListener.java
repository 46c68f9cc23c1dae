/*
 * Handles clicks on the outside config screen by view id. Back defers to onBackPressed, while home
 * sets result -77 and finishes. The split button posts a what-1 message to the activity handler,
 * which applies the channel type and page, and sets the button icon itself. Setup opens the
 * settings screen with the device, node and kind as extras. Each relay toggle rewrites
 * device.relayState from the toggle's checked state and stores the plain state in deviceCopy. It
 * then sets that relay's change flag in the high byte and sends the device config.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.os.Message;
import android.view.View;

class OutsideClickListener implements View.OnClickListener {

    final ActivityUserHomeGuardBoxConfigOutside activity;

    OutsideClickListener (ActivityUserHomeGuardBoxConfigOutside activity) {

        this.activity = activity;
    }

    @Override public void onClick (View view) {

        int vid = view.getId();

        switch (vid) {

            case R.id.imgBack_user_homeguardbox_config:

                activity.onBackPressed();

                break;

            case R.id.imgHome_user_homeguardbox_config:

                // Home sets result -77 before finishing, which differs from the back button's path
                // through onBackPressed.
                activity.setResult(-77);

                activity.finish();

                break;

            case R.id.imgSplitBtn_user_homeguardbox_config:

                // Channel type 2 switches to 1, and type 1 or any other value switches to 2. In
                // both cases arg2 0 returns the pager to its first page.
                if (activity.pagerAdapter.getChannelType() == 2) {

                    Message msg = Message.obtain();

                    msg.what = 1;

                    msg.arg1 = 1;

                    msg.arg2 = 0;

                    activity.handler.sendMessage(msg);

                    // The icon is set here because OutsideMessageHandler only changes the channel
                    // type and the page.
                    activity.splitButton.setImageResource(R.drawable.img_hgbox_split_screen_1);

                } else {

                    Message msg = Message.obtain();

                    msg.what = 1;

                    msg.arg1 = 2;

                    msg.arg2 = 0;

                    activity.handler.sendMessage(msg);

                    activity.splitButton.setImageResource(R.drawable.img_hgbox_split_screen_4);
                }

                break;

            case R.id.imgSetup_user_homeguardbox_config: {

                Intent intent = new Intent(activity, ActivityUserHomeGuardBoxSetting.class);

                intent.putExtra("DEVICE", activity.device);

                intent.putExtra("NODE", activity.node);

                intent.putExtra("KIND", activity.kind);

                // Request code 62 identifies this settings screen's result when it returns to the
                // activity.
                activity.startActivityForResult(intent, 62);
            }

            break;

            case R.id.togglebtnRelay1_user_homeguardbox_config:

                // With kind 0 the toggle changes no relay state and nothing is sent.
                if (activity.kind == 0) {
                    break;
                }

                if (activity.relay1Toggle.isChecked()) {

                    // Masking with 0xff clears the high byte of change flags left from an earlier
                    // send and keeps the relay bits. For example, 0x0106 becomes 0x0006, and
                    // setting 0x01 then gives 0x0007.
                    activity.device.relayState &= 0xff;

                    activity.device.relayState |= 0x01;

                } else {

                    // Switching off clears both relay bit 0x01 and the whole high byte, so 0x0107
                    // becomes 0x0006.
                    activity.device.relayState &= ~0xff01;
                }

                // deviceCopy receives the state before the change flag is added, so it holds only
                // the relay bits.
                activity.deviceCopy.relayState = activity.device.relayState;

                // The change flag is the relay bit shifted left by 8, so a state of 0x0007 is sent
                // as 0x0107.
                activity.device.relayState |= 0x0100;

                activity.sendDeviceConfig(activity.device);

                break;

            // Relays 2 to 5 repeat this pattern with bits 0x02, 0x04, 0x08 and 0x10 and change
            // flags 0x0200 to 0x1000.
            case R.id.togglebtnRelay2_user_homeguardbox_config:

                if (activity.kind == 0) {
                    break;
                }

                if (activity.relay2Toggle.isChecked()) {

                    activity.device.relayState &= 0xff;

                    activity.device.relayState |= 0x02;

                } else {

                    activity.device.relayState &= ~0xff02;
                }

                activity.deviceCopy.relayState = activity.device.relayState;

                activity.device.relayState |= 0x0200;

                activity.sendDeviceConfig(activity.device);

                break;

            case R.id.togglebtnRelay3_user_homeguardbox_config:

                if (activity.kind == 0) {
                    break;
                }

                if (activity.relay3Toggle.isChecked()) {

                    activity.device.relayState &= 0xff;

                    activity.device.relayState |= 0x04;

                } else {

                    activity.device.relayState &= ~0xff04;
                }

                activity.deviceCopy.relayState = activity.device.relayState;

                activity.device.relayState |= 0x0400;

                activity.sendDeviceConfig(activity.device);

                break;

            case R.id.togglebtnRelay4_user_homeguardbox_config:

                if (activity.kind == 0) {
                    break;
                }

                if (activity.relay4Toggle.isChecked()) {

                    activity.device.relayState &= 0xff;

                    activity.device.relayState |= 0x08;

                } else {

                    activity.device.relayState &= ~0xff08;
                }

                activity.deviceCopy.relayState = activity.device.relayState;

                activity.device.relayState |= 0x0800;

                activity.sendDeviceConfig(activity.device);

                break;

            case R.id.togglebtnRelay5_user_homeguardbox_config:

                if (activity.kind == 0) {
                    break;
                }

                if (activity.relay5Toggle.isChecked()) {

                    activity.device.relayState &= 0xff;

                    activity.device.relayState |= 0x10;

                } else {

                    activity.device.relayState &= ~0xff10;
                }

                activity.deviceCopy.relayState = activity.device.relayState;

                activity.device.relayState |= 0x1000;

                activity.sendDeviceConfig(activity.device);

                break;

            default:
                break;
        }
    }
}
