/*
 * Dialog button handler that closes the local video-source screen with result code -77, the same
 * code as the home button, whichever button was pressed.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ExitDialogListener3 implements DialogInterface.OnClickListener {
    final ActivityUserOverheaddoor2VSrcLocal activity;

    ExitDialogListener3(ActivityUserOverheaddoor2VSrcLocal activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(-77);
        activity.finish();
    }
}
