package com.box.satrizon.iotshome;

import android.widget.Toast;

import com.box.satrizon.iotshome.utility.TcpBridge;

class OverheadDoorConnectTask implements Runnable
{
    private final OverheadDoorDataReceiver receiver;

    OverheadDoorConnectTask (OverheadDoorDataReceiver receiver)
    {
        this.receiver = receiver;
    }
    
    @Override
    public void run()
    {
        if (receiver.activity.device.videoSource == 1 && receiver.activity.device.videoCameraId != 0)
        {
            receiver.activity.tcpBridge = new TcpBridge(5999);
            receiver.activity.tcpBridge.setListener(receiver.activity.mDataListener);
        }

        boolean success = false;
        if (receiver.activity.ffstreamer == null && receiver.activity.cameraDevice != null)
        {
            // serialCode 19 uses startCameraStream and any other code uses startStream. Both
            // connect to the local address.
            if (receiver.activity.cameraDevice.serialCode == 19)
                success = receiver.activity.startCameraStream("127.0.0.1");
            else
                success = receiver.activity.startStream("127.0.0.1");
            if (success == false)
            {
                // 影像功能啟動失敗
                Toast.makeText(receiver.activity.getApplicationContext(), "Video Connect Fail",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
