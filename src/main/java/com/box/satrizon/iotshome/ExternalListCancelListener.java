/*
 * A dialog button listener whose onClick does nothing, for buttons that need only the dialog's own
 * handling of a press.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ExternalListCancelListener implements DialogInterface.OnClickListener {
    final ActivityUserExternalList activity;

    ExternalListCancelListener(ActivityUserExternalList activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
