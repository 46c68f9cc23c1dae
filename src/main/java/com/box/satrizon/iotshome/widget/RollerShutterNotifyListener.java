/*
 * Dialog button handler that opens the overhead-door pre-config screen for Receive_Foreground's
 * device when one is set. If kind is 2 and the node is not compressed, it first requests the
 * device state by box id. The screen gets DEVICE, NODE, KIND and FORCEMODE 1 and is started with
 * request code 6.
 */
package com.box.satrizon.iotshome.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.box.satrizon.iotshome.ActivityUserOverheaddoor2ConfigPre;

class RollerShutterNotifyListener
        implements DialogInterface.OnClickListener {
    final Receive_Foreground owner;

    RollerShutterNotifyListener(Receive_Foreground owner2) {
        this.owner = owner2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.owner.device != null) {
            if (this.owner.kind == 2 && !this.owner.node.compressed) {
                this.owner.requestDeviceState(this.owner.node.boxId);
            }
            Intent intent = new Intent(this.owner.context, ActivityUserOverheaddoor2ConfigPre.class);
            intent.putExtra("DEVICE", this.owner.device);
            intent.putExtra("NODE", this.owner.node);
            intent.putExtra("KIND", this.owner.kind);
            intent.putExtra("FORCEMODE", 1);
            ((Activity) this.owner.context).startActivityForResult(intent, 6);
        }
    }
}
