/*
 * Parses the camera's reply to command 16645 into access points for the Wi-Fi list screen. The
 * reply is a little-endian 32-bit count followed by records. Each record is read as a 32-byte SSID
 * and four single bytes: encryption type, mode, signal and status. The result is posted to
 * WifiListRefreshTask on the UI thread, even when empty, so the wait dialog always ends.
 */
package com.box.satrizon.iotshome.hicam;

import com.box.satrizon.utility.NetworkUtils;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;

import java.util.ArrayList;

class WifiListIOCallback implements ICameraIOSessionCallback {
    final ActivityUserHicameraAddWifiList activity;

    WifiListIOCallback(ActivityUserHicameraAddWifiList activity) {
        this.activity = activity;
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int avChannel, byte[] paramByteArray, int paramInt2) {
        switch (avChannel) {
            case 16645:
                // A null payload, or one shorter than the 4-byte count, gives a count of 0.
                int totalNum = (paramByteArray != null && paramByteArray.length >= 4)
                        ? Packet.byteArrayToInt_Little(paramByteArray, 0) : 0;
                int size = VelreViaDefines.SWifiAp.getTotalSize();
                // The reply is parsed into lists of its own; the UI thread puts them in the
                // adapter's lists, since this runs on the camera I/O thread.
                final ArrayList<VelreViaDefines.SWifiAp> cameras = new ArrayList<VelreViaDefines.SWifiAp>();
                final ArrayList<String> names = new ArrayList<String>();

                if (totalNum > 0 && (paramByteArray.length >= 40)) {
                    byte[] ssid;
                    byte encType;
                    byte mode;
                    byte signal;
                    byte status;

                    for (int i = 0; i < totalNum; i++) {
                        // A record is read only if its first 36 bytes fit after the 4-byte header.
                        // For example, if getTotalSize() returned 40, record i = 2 would need 4 +
                        // 80 + 36 = 120 bytes. The loop stops at the first record that does not
                        // fit, and the long arithmetic keeps a huge count from overflowing.
                        if ((long) 4 + ((long) i * size) + 36 > paramByteArray.length) {
                            break;
                        }
                        ssid = new byte[32];
                        System.arraycopy(paramByteArray, 4 + (i * size), ssid, 0, 32);
                        encType = paramByteArray[4 + (i * size) + 32];
                        mode = paramByteArray[4 + (i * size) + 33];
                        signal = paramByteArray[4 + (i * size) + 34];
                        status = paramByteArray[4 + (i * size) + 35];

                        String ssidstr = NetworkUtils.bytesToStringTrimmed(ssid);

                        // 略過重複的ssid
                        if (names.contains(ssidstr) == false) {
                            cameras.add(new VelreViaDefines.SWifiAp(ssid, mode, encType, signal, status));
                            names.add(ssidstr);
                        }
                    }
                }

                activity.runOnUiThread(new WifiListRefreshTask(this, cameras, names));
                break;
        }
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int paramInt1) {

    }
}
