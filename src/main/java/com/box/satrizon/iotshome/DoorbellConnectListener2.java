/*
 * Handles connection callbacks for the doorbell media screen. A failure for the screen's own node
 * and kind stops the session. If no retry controller exists, it then starts a
 * ConnectRetryController for this device; otherwise it shows an alert with a disconnect message. A
 * completed connect stores the new node and kind and refreshes the device record. It then restarts
 * the video thread on screenshotTask if the service status is 2 or 3; for any other status it
 * stops all worker threads and shows an error-mode alert. A large-data failure for kinds 5172 or
 * 5173, or any negative kind, releases media and marks the screen as finishing.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

class DoorbellConnectListener2 implements ConnectListener {

    DoorbellConnectListener2(ActivityUserDoorbellMedia activity) {
        media = activity;
    }

    final private ActivityUserDoorbellMedia media;

    @Override
    public void onConnectFail(int code, ChannelSettings node, int kind) {
        // Ignore callbacks for another node (a different boxId) or another kind.
        if (node == null || node.boxId != media.node.boxId || media.kind != kind) {
            return;
        }

        // The session is stopped on every matching failure, before choosing between a retry and an
        // alert.
        media.stopSession(-77, false);
        // A failure while a retry controller exists is shown as an error.
        if (media.heartbeat != null) {
            // For example, code 3 with a controller present becomes 10003, skips the retry branch
            // and shows the message for code 3 once 10000 is subtracted. A code already at 10000
            // or above with no controller is also alerted, for example 10005 shows the message for
            // 5.
            code +=  10000;
        }

        if (code < 10000) {
            //
            // Handle conditions when we need to perform transparent connect retry.
            //
            if (media.heartbeat == null || !media.heartbeat.isRunning()) {
                // Start the connect retry controller.
                if (!media.widgetController.isLoading()) {
                    media.widgetController.show();
                }

                // The controller gets a one-element array holding only this device's serialLow.
                final long[] serials = new long [1];
                serials[0] = media.device.serialLow;

                media.heartbeat = new ConnectRetryController(media, code, media.node, media.kind, serials,
                        media.dataListener, media.statusListener);
                media.heartbeat.start();
                return;
            }
            return;
        }

        media.widgetController.dismissLoading();
        media.widgetController.setPositiveListener(media.dialogListener);
        media.widgetController.setNegativeListener(null);
        media.widgetController.showAlert(true, media.getString(R.string.dialog_title_message),
                DisconnectMessages.getDisconnectMessage(media.getApplicationContext(),
                        code - 10000));
    }

    @Override
    public void onConnectComplete(ChannelSettings node, int kind) {
        if (node != null) {
            // Clearing heartbeat on success means the next failure starts a fresh retry controller
            // instead of alerting.
            media.heartbeat = null;
            media.widgetController.dismissLoading();

            media.node = node;
            media.kind = kind;

            // When deviceChanged is set, the record refresh is skipped once and the flag cleared,
            // so only a later completion refreshes again.
            if (!media.deviceChanged) {
                ArrayList<DeviceRecord> iter = null;

                // kind 1 reads entries, 3 reads externalEntries, 2 reads serverEntries; any other kind
                // refreshes nothing.
                if (kind == 1) {
                    iter = media.node.entries;
                }
                else if (kind == 3) {
                    iter = media.node.externalEntries;
                } else if (kind == 2) {
                    iter = media.node.serverEntries;
                }

                if (iter != null) {
                    for (DeviceRecord rec : iter) {
                        // A record must match on both serial halves. deviceInfo then receives a
                        // separate copy of device taken after device is updated.
                        if (rec.serialHigh == media.device.serialHigh &&
                            rec.serialLow == media.device.serialLow)
                        {
                            media.device.copyFrom(rec);
                            media.deviceInfo = media.device.copy();

                            media.refreshDeviceViews();
                            break;
                        }
                    }
                }
            }
            else {
                media.deviceChanged = false;
            }

            final int status = NetServiceClient.getInstance().getStatusCode();
            if (status == 2 || status == 3) {
                // For example, kind 2 with node.compressed false sets doorbellState to 1 before
                // the device info is sent. Other kinds leave the state as it was.
                if (media.kind == 2 && !media.node.compressed) {
                    media.doorbellState = 1;
                }
                media.sendDeviceInfo();

                // The old video thread is interrupted and stopRequested raised, and the code then
                // loops until that thread has exited. stopRequested is cleared only afterwards, so
                // the new thread does not see the old stop. The flag is shared, so clearing it
                // also affects the other worker loops.
                if (media.videoThread != null && media.videoThread.isAlive()) {
                    media.videoThread.interrupt();

                    media.stopRequested = true;
                    while (media.videoThread.isAlive()) {
                    }
                }

                media.videoThread = null;
                media.stopRequested = false;

                // exitCounter restarts at 0 with each new video thread.
                media.exitCounter = 0;
                media.videoThread = new Thread(media.screenshotTask);
                media.videoThread.start();

                media.setWakeLock(true);
                return;
            }

            // Reached for any status other than 2 or 3.
            media.stopRequested = true;

            if (media.videoThread != null && media.videoThread.isAlive()) {
                media.videoThread.interrupt();
            }

            if (media.renderThread != null && media.renderThread.isAlive()) {
                media.renderThread.interrupt();
            }

            if (media.recordThread != null && media.recordThread.isAlive()) {
                media.recordThread.interrupt();
            }

            if (media.playThread != null && media.playThread.isAlive()) {
                media.playThread.interrupt();
            }

            media.widgetController.setPositiveListener(media.dialogListener);
            media.widgetController.setNegativeListener(null);
            media.widgetController.showAlert(true, media.getString(R.string.dialog_title_message),
                    media.getString(R.string.dialog_content_errormode));
        }
    }

    @Override
    public void onLargeDataFail(String host, int kind) {
        // Only kinds 5172 and 5173 and negative kinds pass this filter. For example, kind 7
        // returns at once, while kind -1 releases media.
        if (kind >= 0 && kind != 5172 && kind !=
                5173)
        {
            return;
        }

        media.releaseMedia();

        media.doorbellState = 6;
        media.exitCounter = 0;
        media.finishing = true;
    }
}
