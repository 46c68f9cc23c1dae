/*
 * Dialog button handler that sends a FrameBlock with sequence -124, subtype 4 and payload bytes 1,
 * 0, 0, 0 through the shared NetServiceClient.
 */
package com.box.satrizon.iotshome.widget;

import android.content.DialogInterface;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;

/**
 * Sends the same frame as UpdateCancelListener, except that payload[0] is 1 here and 0
 * there.
 */
class UpdateConfirmListener
        implements DialogInterface.OnClickListener {
    final Receive_Foreground owner;

    UpdateConfirmListener(Receive_Foreground owner2) {
        this.owner = owner2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FrameBlock fbi = new FrameBlock();
        fbi.sequence = -124;
        // Assumes FrameBlock's constructor creates a payload array of at least four bytes.
        fbi.payload[0] = 1;
        fbi.payload[1] = 0;
        fbi.payload[2] = 0;
        fbi.payload[3] = 0;
        fbi.subtype = 4;
        byte[] tmpFData2 = new byte[262];
        fbi.writeTo(tmpFData2);
        NetServiceClient.getInstance().sendData(fbi.toBytes());
    }
}
