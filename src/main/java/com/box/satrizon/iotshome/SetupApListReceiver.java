/*
 * Builds the access point list for the AP setup screen from scan replies. onRecv accepts only
 * frames of the activity's kind with msg[1] 0 and msg[2] 0x22, and for kind 1 it also needs
 * settings. It ignores these frames while workMode is 0. Each reply is parsed and its SSID
 * decoded, and a new entry is appended to apList with its name in apNames before the adapter
 * redraws. Large data is ignored.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.LoginReply2;
import com.box.satrizon.utility.NetworkUtils;

import java.util.ArrayList;

class SetupApListReceiver implements DataListener {

    final ActivitySetupAPList activity;

    SetupApListReceiver (ActivitySetupAPList activity) {

        this.activity = activity;
    }

    @Override public void onLargeDataRecv (String tag, int code, byte[] data) {

    }

    @Override public void onRecv (byte[] msg, ChannelSettings settings, int kind) {

        if (kind != activity.kind) {

            return;
        }

        if (kind == 1) {

            if (settings == null) {

                return;
            }
        }

        switch (msg[1]) {
            case 0:
                if (msg[2] != 0x22) {

                    break;
                }

                if (activity.workMode == 0) {

                    break;
                }

                // apList is created on the first accepted reply and stays null until then.
                if (activity.apList == null) {

                    activity.apList = new ArrayList<LoginReply2>();
                }

                FrameBlock fb = new FrameBlock(msg);

                LoginReply2 item = new LoginReply2();

                item.parse(fb.payload);

                String ssid = NetworkUtils.bytesToString(item.dataBytes, true);

                // A reply counts as a duplicate only when both its SSID and its typeByte match a
                // saved entry. The same SSID with another typeByte is listed again.
                boolean duplicated = false;

                for (LoginReply2 saved : activity.apList) {

                    String test = NetworkUtils.bytesToString(saved.dataBytes, true);

                    if (test.equals(ssid)) {

                        if (saved.typeByte == item.typeByte) {

                            duplicated = true;

                            break;
                        }
                    }
                }

                if (!duplicated) {

                    // Empty SSIDs and names starting with "SIOTSetting_" are never listed, in any
                    // mode.
                    if (!ssid.equals("") && !ssid.startsWith("SIOTSetting_")) {

                        // With scanAll set, every remaining name is added and the break skips the
                        // "SK-" filter below.
                        if (activity.scanAll) {

                            activity.apList.add(item);

                            activity.apNames.add(ssid);

                            // apNames must stay index-aligned with apList. If their sizes differ,
                            // apNames is rebuilt from apList, so 3 entries with 4 names end up
                            // with 3 names.
                            if (activity.apList.size() != activity.apNames.size()) {

                                activity.apNames.clear();

                                for (LoginReply2 temp : activity.apList) {

                                    String name = NetworkUtils.bytesToString(temp.dataBytes, true);

                                    activity.apNames.add(name);
                                }
                            }

                            activity.apAdapter.notifyDataSetChanged();

                            break;
                        }

                        boolean goodName = true;

                        // mode 2 lists only "SK-" access points, the other modes list all others
                        if (activity.workMode == 2) {

                            // For example, mode 2 keeps "SK-01" and drops "HomeNet", and any other
                            // nonzero mode does the reverse.
                            if (!ssid.startsWith("SK-")) {

                                goodName = false;
                            }

                        } else {

                            if (ssid.startsWith("SK-")) {

                                goodName = false;
                            }
                        }

                        if (goodName) {

                            activity.apList.add(item);

                            activity.apNames.add(ssid);

                            if (activity.apList.size() != activity.apNames.size()) {

                                activity.apNames.clear();

                                for (LoginReply2 temp : activity.apList) {

                                    String name = NetworkUtils.bytesToString(temp.dataBytes, true);

                                    activity.apNames.add(name);
                                }
                            }

                            activity.apAdapter.notifyDataSetChanged();
                        }
                    }
                }

                break;

            default:
                break;
        }
    }
}
