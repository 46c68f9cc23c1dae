/*
 * Dialog click handler whose onClick does nothing, so a button wired to it changes no screen
 * state.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ListNoOpListener implements DialogInterface.OnClickListener {
    final ActivityUserSmartplugList list;

    ListNoOpListener(ActivityUserSmartplugList p) {
        this.list = p;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
