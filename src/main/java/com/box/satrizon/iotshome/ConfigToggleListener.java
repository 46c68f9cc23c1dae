/*
 * Handles the config screen's two toggles. The power switch copies its state into the device's
 * switchOn and sends the updated record at once. A change made by code is skipped, as marked by
 * switchApplying. The other toggle only sets the device's dirty flag and redraws, and it sends
 * nothing.
 */
package com.box.satrizon.iotshome;

import android.widget.CompoundButton;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerRecord;

class ConfigToggleListener implements CompoundButton.OnCheckedChangeListener {

    final ActivityUserSmartplugConfig config;

    ConfigToggleListener(ActivityUserSmartplugConfig c) {
        this.config = c;
    }

    @Override
    public void onCheckedChanged(CompoundButton toggleButton, boolean checked) {
        int id = toggleButton.getId();

        switch (id) {
            case R.id.togglebtnSwitch_user_smartplug_config:
                // A set switchApplying marks the next change as coming from code. It is cleared,
                // and that one change sends nothing.
                if (config.switchApplying) {
                    config.switchApplying = false; // skip this one change
                    break;
                }

                // send a packet to change the setting.

                if (config.tbtn1.isChecked())
                    config.device.switchOn = true;
                else
                    config.device.switchOn = false;

                // Same framing as the list screen's row toggle: sequence 0x1D, a PlayerRecord with
                // session id 0x02, and subtype 96.
                FrameBlock fb1 = new FrameBlock();
                fb1.sequence = 0x1D;

                PlayerRecord pRec = new PlayerRecord();
                config.device.writeTo(pRec);
                pRec.sessionId = 0x02;
                fb1.payload = pRec.encode();
                fb1.subtype = 96;

                NetServiceClient.getInstance().sendData(fb1.toBytes());

                break;
            case R.id.togglebtnTemper_user_smartplug_config:
                if (config.tbtn2.isChecked())
                    config.device.dirty = true;
                else
                    config.device.dirty = false;

                // No packet goes out for this toggle. The change stays in the device object, which
                // ConfigConfirmListener returns to the caller.
                config.refreshView();
                break;
            default:
                break;
        }
    }
}
