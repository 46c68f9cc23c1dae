/*
 * Dispatches taps on the LC box configuration screen: navigation buttons leave or open the
 * settings screen, five relay toggles rewrite the low and high bytes of the shared device's
 * lcRelayState and send it, and five schedule icons copy that relay's cached rows from
 * relayChannels into device.slotGrid before opening the schedule list. All branches act on the
 * activity's device, deviceSnapshot and relayChannels, which LcBoxRecvListener also updates from
 * incoming frames.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

class LcBoxClickListener implements View.OnClickListener {
    final ActivityUserLCBoxConfig activity;
    LcBoxClickListener(ActivityUserLCBoxConfig activity){ this.activity = activity; }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.imgBack_user_lcbox_config:
                activity.onBackPressed();
                break;

            case R.id.imgHome_user_lcbox_config:
                // Uses the same result code as LcBoxExitDialogListener before closing the screen.
                activity.setResult(0xFFFFFFB3);
                activity.finish();
                break;

            case R.id.imgSetup_user_lcbox_config:
            {
                Intent oIntent = new Intent(activity, ActivityUserLCBoxSetting.class);
                oIntent.putExtra("DEVICE", activity.device);
                oIntent.putExtra("NODE", activity.node);
                oIntent.putExtra("KIND", activity.kind);
                // Request code 0x3E is distinct from the 0x3F used for every schedule screen, so
                // both returns can be told apart.
                activity.startActivityForResult(oIntent, 0x3E);
            }
            break;

            // low byte holds the relay states, high byte marks the relay being changed
            case R.id.tbtnRelay01_user_lcbox_config:
            {
                // With kind 0 the tap returns before lcRelayState is touched or anything is sent.
                if (activity.kind==0) return;

                if (activity.relay1Toggle.isChecked()) {
                    // Masking with 0xFF first drops any change mark left from an earlier send,
                    // e.g. 0x0104 becomes 0x04, and the next line makes it 0x05.
                    activity.device.lcRelayState = activity.device.lcRelayState & 0xFF;
                    activity.device.lcRelayState = activity.device.lcRelayState | 0x01;
                } else {
                    // ~0xFF01 clears the whole high byte and bit 0 but keeps the other relay bits,
                    // e.g. 0x0105 becomes 0x04.
                    activity.device.lcRelayState = activity.device.lcRelayState & ~0xFF01;
                }
                // The snapshot takes the value without the change mark, while the device copy sent
                // below carries it: turning relay 1 on from 0x04 stores 0x05 here and sends 0x105.
                activity.deviceSnapshot.lcRelayState = activity.device.lcRelayState;
                activity.device.lcRelayState = activity.device.lcRelayState | 0x100;

                activity.sendDeviceCommand(activity.device);
            }
            break;

            case R.id.imgRelay01Schedule_user_lcbox_config:
            {
                // Row 0 of relayChannels, filled from 0xC3 frames by LcBoxRecvListener, is copied
                // into slotGrid row 0 so the schedule screen receives all ten entries inside the
                // DEVICE extra.
                for (int i=0; i<10; i++) activity.device.slotGrid[0][i].assignFrom(activity.relayChannels[0][i]);

                Intent intent = new Intent(activity, ActivityUserLCBoxSchedule2List.class);
                intent.putExtra("DEVICE", activity.device);
                intent.putExtra("NODE", activity.node);
                intent.putExtra("KIND", activity.kind);
                // RELAY_INDEX is zero-based and matches the slotGrid row; the schedule screen only
                // accepts 0xC3 lists whose kindA equals it.
                intent.putExtra("RELAY_INDEX", 0);
                activity.startActivityForResult(intent, 0x3F);
            }
            break;

            case R.id.tbtnRelay02_user_lcbox_config:
            {
                if (activity.kind==0) return;

                // Same as relay 1, with state bit 0x02 and change mark 0x200.
                if (activity.relay2Toggle.isChecked()) {
                    activity.device.lcRelayState = activity.device.lcRelayState & 0xFF;
                    activity.device.lcRelayState = activity.device.lcRelayState | 0x02;
                } else {
                    activity.device.lcRelayState = activity.device.lcRelayState & ~0xFF02;
                }
                activity.deviceSnapshot.lcRelayState = activity.device.lcRelayState;
                activity.device.lcRelayState = activity.device.lcRelayState | 0x200;

                activity.sendDeviceCommand(activity.device);
            }
            break;

            case R.id.imgRelay02Schedule_user_lcbox_config:
            {
                // Same as relay 1's schedule icon, using row 1 and RELAY_INDEX 1.
                for (int i=0; i<10; i++) activity.device.slotGrid[1][i].assignFrom(activity.relayChannels[1][i]);

                Intent intent = new Intent(activity, ActivityUserLCBoxSchedule2List.class);
                intent.putExtra("DEVICE", activity.device);
                intent.putExtra("NODE", activity.node);
                intent.putExtra("KIND", activity.kind);
                intent.putExtra("RELAY_INDEX", 1);
                activity.startActivityForResult(intent, 0x3F);
            }
            break;

            case R.id.tbtnRelay03_user_lcbox_config:
            {
                if (activity.kind==0) return;

                // Relay 3 uses state bit 0x04 and change mark 0x400.
                if (activity.relay3Toggle.isChecked()) {
                    activity.device.lcRelayState = activity.device.lcRelayState & 0xFF;
                    activity.device.lcRelayState = activity.device.lcRelayState | 0x04;
                } else {
                    activity.device.lcRelayState = activity.device.lcRelayState & ~0xFF04;
                }
                activity.deviceSnapshot.lcRelayState = activity.device.lcRelayState;
                activity.device.lcRelayState = activity.device.lcRelayState | 0x400;

                activity.sendDeviceCommand(activity.device);
            }
            break;

            case R.id.imgRelay03Schedule_user_lcbox_config:
            {
                // Copies row 2 and opens the list with RELAY_INDEX 2.
                for (int i=0; i<10; i++) activity.device.slotGrid[2][i].assignFrom(activity.relayChannels[2][i]);

                Intent intent = new Intent(activity, ActivityUserLCBoxSchedule2List.class);
                intent.putExtra("DEVICE", activity.device);
                intent.putExtra("NODE", activity.node);
                intent.putExtra("KIND", activity.kind);
                intent.putExtra("RELAY_INDEX", 2);
                activity.startActivityForResult(intent, 0x3F);
            }
            break;

            case R.id.tbtnRelay04_user_lcbox_config:
            {
                if (activity.kind==0) return;

                // Relay 4 uses bit 0x08 with change mark 0x800, e.g. unchecking from 0x0F clears
                // it to 0x07 and sends 0x807.
                if (activity.relay4Toggle.isChecked()) {
                    activity.device.lcRelayState = activity.device.lcRelayState & 0xFF;
                    activity.device.lcRelayState = activity.device.lcRelayState | 0x08;
                } else {
                    activity.device.lcRelayState = activity.device.lcRelayState & ~0xFF08;
                }
                activity.deviceSnapshot.lcRelayState = activity.device.lcRelayState;
                activity.device.lcRelayState = activity.device.lcRelayState | 0x800;

                activity.sendDeviceCommand(activity.device);
            }
            break;

            case R.id.imgRelay04Schedule_user_lcbox_config:
            {
                // Copies row 3 for RELAY_INDEX 3.
                for (int i=0; i<10; i++) activity.device.slotGrid[3][i].assignFrom(activity.relayChannels[3][i]);

                Intent intent = new Intent(activity, ActivityUserLCBoxSchedule2List.class);
                intent.putExtra("DEVICE", activity.device);
                intent.putExtra("NODE", activity.node);
                intent.putExtra("KIND", activity.kind);
                intent.putExtra("RELAY_INDEX", 3);
                activity.startActivityForResult(intent, 0x3F);
            }
            break;

            case R.id.tbtnRelay05_user_lcbox_config:
            {
                if (activity.kind==0) return;

                // Relay 5 uses bit 0x10 with change mark 0x1000; the masks 0xFF and ~0xFF10 still
                // clear the whole high byte.
                if (activity.relay5Toggle.isChecked()) {
                    activity.device.lcRelayState = activity.device.lcRelayState & 0xFF;
                    activity.device.lcRelayState = activity.device.lcRelayState | 0x10;
                } else {
                    activity.device.lcRelayState = activity.device.lcRelayState & ~0xFF10;
                }
                activity.deviceSnapshot.lcRelayState = activity.device.lcRelayState;
                activity.device.lcRelayState = activity.device.lcRelayState | 0x1000;

                activity.sendDeviceCommand(activity.device);
            }
            break;

            case R.id.imgRelay05Schedule_user_lcbox_config:
            {
                // Copies row 4 for RELAY_INDEX 4, the last of the five rows.
                for (int i=0; i<10; i++) activity.device.slotGrid[4][i].assignFrom(activity.relayChannels[4][i]);

                Intent intent = new Intent(activity, ActivityUserLCBoxSchedule2List.class);
                intent.putExtra("DEVICE", activity.device);
                intent.putExtra("NODE", activity.node);
                intent.putExtra("KIND", activity.kind);
                intent.putExtra("RELAY_INDEX", 4);
                activity.startActivityForResult(intent, 0x3F);
            }
            break;

            // Any other view id is ignored.
            default:
            break;
        }
    }
}
