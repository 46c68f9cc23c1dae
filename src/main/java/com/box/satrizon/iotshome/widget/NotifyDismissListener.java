/*
 * Dialog button handler with an empty onClick, so a click runs no code of its own.
 */
package com.box.satrizon.iotshome.widget;

import android.content.DialogInterface;

class NotifyDismissListener
        implements DialogInterface.OnClickListener {
    final Receive_Foreground owner;

    NotifyDismissListener(Receive_Foreground owner2) {
        this.owner = owner2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
