/*
 * Dialog button listener that leaves the media screen through the owner's finishWithCancel,
 * whichever button was pressed.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class DialogGoHomeListener implements DialogInterface.OnClickListener {

    DialogGoHomeListener(ActivityUserDoorbellMedia activity) {
        media = activity;
    }

    final private ActivityUserDoorbellMedia media;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        media.finishWithCancel();
    }
}
