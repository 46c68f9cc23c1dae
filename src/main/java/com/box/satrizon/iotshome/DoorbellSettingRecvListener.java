/*
 * Handles data packets for the doorbell setting screen. Packets are dropped if their kind differs
 * from the screen's, or if they are kind 1 or 3 with no node. The rest are dispatched on byte 1,
 * where only 0 is handled, and then on byte 2. Depending on byte 2, it resets the poll counters,
 * or finishes the screen with the edited device as its result. It can also reload originalDevice
 * from a matching configuration, or stop the worker and show the disconnect message for code 4
 * after a matching flag or block packet. onLargeDataRecv does nothing.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Config;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

class DoorbellSettingRecvListener implements DataListener {

    DoorbellSettingRecvListener(ActivityUserDoorbellSetting activity) {
        setting = activity;
    }

    final private ActivityUserDoorbellSetting setting;

    @Override
    public void onLargeDataRecv(String host, int kind, byte[] ends) {

    }

    @Override
    public void onRecv(byte[] data, ChannelSettings node, int kind) {
        FrameBlock frame;
        Config conf;
        DeviceRecord devnew;

        // Kind 2 is accepted even with a null node; only kinds 1 and 3 require one.
        if (kind != setting.kind || (kind == 1 && node == null) ||
                (kind == 3 && node == null))
        {
            return;
        }

        // data must hold at least three bytes, since bytes 1 and 2 are read with no length check.
        switch (data[1]) {
            case 0: {
                // Byte 0x1e only resets the counters and touches no UI.
                if (data[2] == (byte)0x1e) {
                    setting.pollCount = 1;
                    setting.retryCount = 0;
                }
                else if (data[2] == (byte)0xb5) {
                    setting.dialogHelper.dismissLoading();

                    // The result is set and the screen finished only while the worker thread is
                    // alive. Otherwise only the loading dialog is dismissed.
                    if (setting.worker != null && setting.worker.isAlive()) {
                        setting.worker.interrupt();
                        setting.paused = true;

                        Intent result = new Intent();
                        result.putExtra("DEVICE", setting.device);
                        setting.setResult(Activity.RESULT_OK, result);

                        setting.finish();
                    }
                }
                else if (data[2] == 0x1c || data[2] == 0x42) {
                    // Bytes 0x1c and 0x42 both carry a Config payload. It is compared with
                    // originalDevice on serialHigh, serialLow and serialType.
                    frame = new FrameBlock(data);

                    conf = new Config();
                    conf.readFrom(frame.payload);

                    if (conf.header.serialHigh == setting.originalDevice.serialHigh &&
                            conf.header.serialLow == setting.originalDevice.serialLow &&
                            conf.header.serialType == setting.originalDevice.serialType)
                    {
                        // Stays true unless the code is in the sensor list.
                        boolean checked = true;

                        // For example, if serialCode equals any entry of sensorCodes, checked
                        // becomes false and the reload path below runs. Any other code leaves
                        // originalDevice untouched.
                        for (int i = 0; i < ActivityUserDoorbellSetting.sensorCodes.length; i++) {
                            if (conf.header.serialCode == ActivityUserDoorbellSetting.sensorCodes[i]) {
                                checked = false;
                                break;
                            }
                        }

                        if (!checked)
                        {
                            devnew = new DeviceRecord();
                            devnew.loadFromConfig(conf);

                            // originalDevice is overwritten only when the parsed record does not
                            // match it under matchesKind for this serial code.
                            if (!devnew.matchesKind(setting.originalDevice, conf.header.serialCode))
                            {
                                setting.originalDevice.loadFromConfig(conf);
                            }
                        }
                    }
                }
                else if (data[2] == (byte)0x76) {
                    frame = new FrameBlock(data);

                    Flag flag = new Flag();
                    flag.readFrom(frame.payload);

                    // Only a flag value of 0 for the current device's serial pair triggers the
                    // alert. The worker is interrupted and paused set before the alert is shown.
                    if (flag.value == 0x00 && setting.device.serialHigh ==
                            flag.header.serialHigh && setting.device.serialLow ==
                            flag.header.serialLow)
                    {
                        setting.paused = true;
                        if (setting.worker != null && setting.worker.isAlive()) {
                            setting.worker.interrupt();
                        }

                        setting.dialogHelper.dismissLoading();
                        // The alert's only button listener is backDialogListener; the negative
                        // listener is cleared.
                        setting.dialogHelper.setPositiveListener(setting.backDialogListener);
                        setting.dialogHelper.setNegativeListener(null);

                        setting.dialogHelper.showAlert(true, setting.getString(R.string.dialog_title_message),
                                DisconnectMessages.getDisconnectMessage(setting.getApplicationContext(),
                                        4));
                    }
                }
                else if (data[2] == 0x7e) {
                    // Only for kind 2, and only when kindB is 1 and the timestamp equals this
                    // node's boxId.
                    if (setting.kind == 2) {
                        frame = new FrameBlock(data);

                        BlockPacket block = new BlockPacket();
                        block.parse(frame.payload);

                        // The block's timestamp field is compared with the node's boxId as it
                        // stands.
                        if (block.kindB == 1 &&
                                block.timestamp == setting.node.boxId)
                        {
                            setting.paused = true;
                            if (setting.worker != null && setting.worker.isAlive()) {
                                setting.worker.interrupt();
                            }

                            setting.dialogHelper.dismissLoading();
                            setting.dialogHelper.setPositiveListener(setting.backDialogListener);
                            setting.dialogHelper.setNegativeListener(null);

                            setting.dialogHelper.showAlert(true, setting.getString(R.string.dialog_title_message),
                                    DisconnectMessages.getDisconnectMessage(setting.getApplicationContext(),
                                            4));
                        }
                    }
                }
                break;
            }
        }
    }
}
