/*
 * Receives connection results for the home guard box screen and keeps its device, camera streams
 * and retry state in step with them. On success it stores the node and kind, refreshes the device
 * from the matching channel list, and builds RTSP addresses for the device's linked cameras to
 * start in the pager. It then checks the service status code. On failure it either starts a
 * ConnectRetryController or, once one has finished, shows a final disconnect alert. Success sets
 * the controller back to null, so the next failure starts a fresh one.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;
import android.os.Message;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

class HomeGuardBoxConnectListener implements ConnectListener {
    final ActivityUserHomeGuardBoxConfig activity;

    HomeGuardBoxConnectListener(ActivityUserHomeGuardBoxConfig activity) {
        this.activity = activity;
    }

    public void onConnectComplete(ChannelSettings tunnel, int port) {
        ArrayList channels;
        Iterator it;

        // A null tunnel is ignored entirely, which leaves the loading state and the retry
        // controller as they were.
        if (tunnel != null) {
            activity.taskRunner = null;
            activity.helper.dismissLoading();

            activity.requestStatus();

            activity.node = tunnel;
            activity.kind = port;

            // kind picks the channel list: 1 uses entries, 3 uses externalEntries and 2 uses
            // serverEntries. Any other kind leaves channels null, which skips both the device
            // refresh and every camera.
            if (activity.kind == 1) {
                channels = activity.node.entries;
            }
            else if (activity.kind == 3) {
                channels = activity.node.externalEntries;
            }
            else if (activity.kind == 2) {
                channels = activity.node.serverEntries;
            }
            else {
                channels = null;
            }

            // A true deviceUpdated skips this refresh once and resets itself, so the local device
            // is kept over the listed record for that one connection.
            if (!activity.deviceUpdated) {
                if (channels != null) {
                    for (it = channels.iterator(); it.hasNext(); ) {
                        DeviceRecord record = (DeviceRecord) it.next();
                        // A record matches only when serialHigh, serialLow and serialType all
                        // equal the device's. The first match is copied in, and deviceCopy becomes
                        // a fresh snapshot of it.
                        if (record.serialHigh == activity.device.serialHigh && record.serialLow == activity.device.serialLow && record.serialType == activity.device.serialType) {
                            activity.device.copyFrom( record );
                            activity.deviceCopy = activity.device.copy();
                            activity.refreshViews();
                            break;
                        }
                    }
                }
            }
            else {
                activity.deviceUpdated = false;
            }

            //獲得附屬裝置NAMES
            int order = -1;
            // names is cleared first, so addresses from an earlier connection do not survive when
            // fewer cameras are found this time.
            Arrays.fill(activity.names, "");
            if (channels != null) {
                if (activity.device != null) {
                    int index = 0;
                    next_channel:
                    for (int slot = 0; slot < 8; slot++) {
                        long id = activity.device.cameraIds[slot];
                        if (id != 0) {
                            for (it = channels.iterator(); it.hasNext(); ) {
                                DeviceRecord record = (DeviceRecord) it.next();
                                if (record.serialLow == id) {
                                    // When this id equals cameraId, order keeps its packed index
                                    // and cameraId is reset to 0, so a later connection will not
                                    // match it again.
                                    if ( activity.cameraId == id ) {
                                        activity.cameraId = 0;
                                        order = index;
                                    }

                                    String ipPort = record.cameraHost;
                                    // An rtspPort of 0 becomes port 554, and any other value keeps
                                    // only its low 16 bits.
                                    if (record.rtspPort == 0) {
                                        ipPort += ":" + "554";
                                    } else {
                                        ipPort += ":" + Integer.toString(record.rtspPort & 0xFFFF);
                                    }
                                    String suffix = record.streamPath;
                                    if (suffix.equals("")) {
                                        // An empty path falls back to the ext record's path.
                                        suffix = record.extStreamPath;
                                    }
                                    String uri;
                                    if (record.cameraUser.equals("") || record.cameraPassword.equals("")) {
                                        uri = "rtsp://" + ipPort + "/" + suffix;

                                    } else {
                                        uri = "rtsp://" + record.cameraUser + ":" + record.cameraPassword + "@" + ipPort + "/" + suffix;
                                    }
                                    activity.names[index] = uri;

                                    index++;
                                    continue next_channel;
                                }
                            }
                        }
                    }
                    int total = index;

                    if (total > 0) {
                        // Because names is packed, counting only non-empty entries from 0 starts
                        // channels 0 to total-1 in slot order.
                        activity.pagerAdapter.setChannelCount(total);

                        //播放URI子元件
                        index = 0;
                        for (String uri : activity.names) {
                            if (uri != null && !uri.equals("")) {
                                activity.renderManager.startChannel(index++, uri);
                            }
                        }

                        //播放攝影機ID子元件
                        if (order >= 0) {
                            Message msg = Message.obtain();
                            // This is the same message the split button sends from split mode 2
                            // (arg1 = 1). arg2 selects the channel of the matched camera.
                            msg.what = 1;
                            msg.arg1 = 1;
                            msg.arg2 = order;
                            activity.handler.sendMessage(msg);
                        }
                    }
                }

            }

            //處理裝置狀態
            int statusCode = NetServiceClient.getInstance().getStatusCode();
            // Any status code other than 2 or 3 shows the error-mode alert. With 2 or 3, the
            // node's boxId is sent as the camera id, but only for kind 2 on an uncompressed
            // tunnel.
            if (statusCode != 2 && statusCode != 3) {
                activity.helper.setPositiveListener(activity.dialogListener);
                activity.helper.setNeutralListener((DialogInterface.OnClickListener)null);
                activity.helper.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));
            }
            else {
                if (port == 2 && ! tunnel.compressed) {
                    activity.sendCameraId(activity.node.boxId);
                }
            }
        }
    }

    /**
     * Failures are handled only for the current node (same boxId) and the current kind.
     * Failures from older sessions are dropped.
     */
    public void onConnectFail(int code, ChannelSettings tunnel, int port) {
        if (tunnel != null && tunnel.boxId == activity.node.boxId && activity.kind == port) {
            // Every stream is stopped before the listener decides between retrying and reporting a
            // final failure.
            activity.renderManager.stopAll();
            if (activity.taskRunner != null && !activity.taskRunner.isRunning()) {
                // A failure after a retry controller has finished is final. An offset of 10000
                // marks it, so code 3 becomes 10003 and message 3 is shown.
                code += 10000;
            }
            // A code that arrives already at or above 10000 also counts as final. The next branch
            // then runs only when there is no controller, so the first failure starts retrying and
            // failures while a controller is running are ignored.
            if (code >= 10000) {
                activity.helper.dismissLoading();

                activity.helper.setPositiveListener(activity.dialogListener);
                activity.helper.setNeutralListener((DialogInterface.OnClickListener)null);
                activity.helper.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), code - 10000));
            }
            else if (activity.taskRunner == null || !activity.taskRunner.isRunning()) {
                if (!activity.helper.isLoading()) {
                    activity.helper.show();
                }

                // The retry controller gets the original code, the current node and kind, and this
                // device's serialLow as its only id.
                long[] ids = {activity.device.serialLow};
                activity.taskRunner = new ConnectRetryController(activity, code, activity.node, activity.kind, ids, activity.deviceListener, activity.statusListener);
                activity.taskRunner.start();
            }
        }
    }

    public void onLargeDataFail(String key, int port) {

    }
}
