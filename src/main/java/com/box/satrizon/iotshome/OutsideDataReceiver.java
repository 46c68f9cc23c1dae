/*
 * Applies network data to the outside config screen's shared state. onLargeDataRecv passes media
 * frames to the activity's bridge or re-dispatches the selected channel's data through
 * NetServiceClient. onRecv parses control frames, with msg[1] 0 and the command in msg[2], into
 * device updates, disconnect alerts and waitState changes. The connect and page listeners reset
 * waitState to 1 and waitCount to 0 whenever they start a worker thread, and this class advances
 * the state: a 123 reply moves state 2 to 3, and an accepted start request moves it to 5. Alerts
 * reuse the activity dialog, with exitListener or leaveListener as the positive button and no
 * negative button.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.GamePacket;
import com.box.satrizon.netservice.Packet2;
import com.box.satrizon.netservice.TwoByteRecord;
import com.box.satrizon.utility.Logger;

class OutsideDataReceiver implements DataListener {

    final ActivityUserHomeGuardBoxConfigOutside activity;

    OutsideDataReceiver (ActivityUserHomeGuardBoxConfigOutside activity) {

        this.activity = activity;
    }

    /**
     * Nothing is forwarded once the leave dialog has set leaving. Code 51501 carries frame data
     * for the bridge. Code 5990 plus currentPage (5992 for index 2) is dispatched again under
     * 51501. Other codes are dropped.
     */
    @Override public void onLargeDataRecv (String tag, int code, byte[] data) {

        if (activity.leaving) {

            return;
        }

        // mark is recomputed on every call, so after a page change only the newly selected page's
        // code is re-dispatched.
        int mark = 5990 + activity.currentPage;

        if (code == 51501) {

            // The length test comes first, so the three byte checks run only on 262-byte arrays.
            if (data.length == 262 &&
                    data[0] == '$' &&
                    data[1] == 0x00 &&
                    data[2] == 'i') {

                // a 262-byte packet starting with "$\0i" is not passed on

            } else {

                // With no bridge set, the frame is dropped.
                if (activity.bridge != null) {

                    activity.bridge.enqueue(data);
                }
            }

        } else if (code == mark) {

            NetServiceClient.getInstance().sendToHandler(51501, data);
        }
    }

    @Override
    public void onRecv (byte[] msg, ChannelSettings node, int kind) {

        // Frames for another kind are dropped, except the connect-to-box reply (123), which
        // comes back on kind 2 as sendCameraId sent it. Kinds 1 and 3 also need a node.
        if (kind != activity.kind && msg[2] != 123) {

            return;
        }

        if (kind == 1) {

            if (node == null) {

                return;
            }

        } else if (kind == 3) {

            if (node == null) {

                return;
            }
        }

        // Only msg[1] 0 is handled. Each command builds a FrameBlock from the whole message and
        // parses its payload into a packet type that depends on the command.
        switch (msg[1]) {
            case 0:
                switch (msg[2]) {
                    // Codes 28 and 66 carry a full device record. It is used only when the serial
                    // high, low and type match this device and its serialCode is in
                    // commandCodes.
                    case 28:
                    case 66:

                        FrameBlock fb = new FrameBlock(msg);

                        GamePacket packet = new GamePacket();

                        packet.parse(fb.payload);

                        if (packet.header.serialHigh == activity.deviceCopy.serialHigh
                                && packet.header.serialLow == activity.deviceCopy.serialLow
                                && packet.header.serialType == activity.deviceCopy.serialType) {

                            boolean found = false;

                            for (int code : ActivityUserHomeGuardBoxConfigOutside.commandCodes) {

                                if (packet.header.serialCode == code) {

                                    found = true;

                                    break;
                                }
                            }

                            if (found) {

                                DeviceRecord temp = new DeviceRecord();

                                temp.loadFromGamePacket(packet);

                                // The device is reloaded only when the parsed record differs from
                                // deviceCopy for this serialCode, so repeated identical reports do
                                // not refresh the views. Afterwards deviceCopy is a fresh copy of
                                // device, which keeps the two in step.
                                if (activity.deviceCopy != null &&
                                        !temp.matchesKind(activity.deviceCopy, packet.header.serialCode)) {

                                    activity.device.loadFromGamePacket(packet);

                                    activity.deviceCopy = activity.device.copy();

                                    activity.refreshViews();
                                }
                            }
                        }

                        break;

                    // These values are compared as signed Java bytes, so they stand for the
                    // unsigned byte values 179 and 186.
                    case -77:
                    case -70:

                        fb = new FrameBlock(msg);

                        Packet2 info = new Packet2();

                        info.readFrom(fb.payload);

                        // This is the same serial and command-code gate as the full-record path.
                        // However, a match loads the partial packet into both device and
                        // deviceCopy with no difference check, and the views refresh on every
                        // match.
                        if (info.header.serialHigh == activity.deviceCopy.serialHigh
                                && info.header.serialLow == activity.deviceCopy.serialLow
                                && info.header.serialType == activity.deviceCopy.serialType) {

                            boolean found = false;

                            for (int code : ActivityUserHomeGuardBoxConfigOutside.commandCodes) {

                                if (info.header.serialCode == code) {

                                    found = true;

                                    break;
                                }
                            }

                            if (found) {

                                activity.device.loadFromPacket2(info);

                                activity.deviceCopy.loadFromPacket2(info);

                                activity.refreshViews();
                            }
                        }

                        break;

                    // Acted on only for kind 2. A result of 1 whose timestamp equals the node's
                    // boxId shows disconnect message 4, and the exit dialog closes the screen.
                    case 126:

                        if (activity.kind == 2) {

                            fb = new FrameBlock(msg);

                            BlockPacket reply = new BlockPacket();

                            reply.parse(fb.payload);

                            if (reply.kindB == 1 && reply.timestamp == activity.node.boxId) {

                                activity.dialog.dismissLoading();

                                activity.dialog.setPositiveListener(activity.exitListener);

                                activity.dialog.setNegativeListener(null);

                                activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message),
                                        DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
                            }
                        }

                        break;

                    // Unlike case 126, this runs for every kind. It compares against the device's
                    // serial high and low only, ignoring type, and needs a flag value of 0.
                    case 118:

                        fb = new FrameBlock(msg);

                        Flag flag = new Flag();

                        flag.readFrom(fb.payload);

                        if (flag.value == 0
                                && activity.device.serialHigh == flag.header.serialHigh
                                && activity.device.serialLow == flag.header.serialLow) {

                            activity.dialog.dismissLoading();

                            activity.dialog.setPositiveListener(activity.exitListener);

                            activity.dialog.setNegativeListener(null);

                            activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message),
                                    DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
                        }

                        break;

                    // Only a live worker that is waiting in state 2 is advanced. A reply in any
                    // other state, or with no worker running, is ignored.
                    case 123:

                        if (activity.workerThread != null && activity.workerThread.isAlive()
                                && activity.waitState == 2) {

                            activity.waitState = 3;

                            activity.waitCount = 0;
                        }

                        break;

                    // The first two bytes of the reply body are read as the request and its
                    // result. The request is read before kindB is checked.
                    case 97:

                        fb = new FrameBlock(msg);

                        BlockPacket mediaReply = new BlockPacket();

                        mediaReply.parse(fb.payload);

                        TwoByteRecord request = new TwoByteRecord();

                        request.read(mediaReply.body, 0);

                        // kindB 0 reports a media connection failure. The break leaves case 97, so
                        // the request switch is skipped.
                        if (mediaReply.kindB == 0) {

                            activity.dialog.setPositiveListener(activity.leaveListener);

                            activity.dialog.setNegativeListener(null);

                            activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message),
                                    activity.getString(R.string.act_user_doorbell_media_mediaConnFail));

                            break;
                        }

                        // Request 6 is a start: a second value of 1 means the media connection is
                        // already in use and shows an alert, and any other value moves waitState
                        // to 5 with waitCount reset. Request 7 is only logged.
                        switch (request.first) {
                            case 6:

                                if (request.second == 1) {

                                    activity.dialog.setPositiveListener(activity.leaveListener);

                                    activity.dialog.setNegativeListener(null);

                                    activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message),
                                            activity.getString(R.string.act_user_doorbell_media_mediaConnUsed));

                                } else {
                                    Logger.log("ActivityUserHomeGuardBoxConfigOutside", "recv request:start");

                                    activity.waitState = 5;

                                    activity.waitCount = 0;
                                }

                                break;

                            case 7:

                                Logger.log("ActivityUserHomeGuardBoxConfigOutside", "recv request:stop");

                                break;

                            default:
                                break;
                        }

                        break;

                    default:
                        break;
                }

                break;

            default:

                break;
        }
    }
}
