/*
 * Holds the preview state for one camera. LocalDeviceAdapter creates and shares it, FrameGrabber
 * fills it, and the connect listener stops and clears it.
 */
package com.box.satrizon.iotshome;

import android.graphics.Bitmap;

import com.box.satrizon.Native.FFRTSP;
import com.box.satrizon.Native.FFRTSPManual;

public class CameraSlot {
    final ActivityUserOverheaddoor2VSrcLocal owner;

    boolean started;
    FFRTSP rtsp;
    /**
     * 画面抓手
     **/
    FrameGrabber grabber;
    boolean stopped;
    int idleTicks;
    Thread thread;
    Bitmap frame;
    FFRTSPManual manualStream;

    /**
     * Compared with a DeviceRecord's serialLow to find the slot for a list row.
     */
    long deviceId;

    public CameraSlot(ActivityUserOverheaddoor2VSrcLocal activity) {
        owner = activity;
    }
}
