/*
 * Stand-in for the camera SDK (com.velrevia): smart Wi-Fi setup. The real one broadcasts the
 * SSID and key on the LAN for a camera in setup mode; the stand-in sends nothing (it has no
 * device to reach) and only logs the start and stop.
 */
package com.velrevia.tools;

import com.velrevia.base.HiLog;

public class HiSmartWifiSet {
    public static int HiStartSmartConnection(String ssid, String key, byte mode) {
        HiLog.e("smart connection offers " + ssid + " (mode " + mode + ")");
        return 0;
    }

    public static int HiStopSmartConnection() {
        HiLog.e("smart connection stopped");
        return 0;
    }
}
