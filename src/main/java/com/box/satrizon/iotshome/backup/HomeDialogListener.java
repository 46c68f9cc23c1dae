/*
 * Dialog button listener that sends the doorbell media screen home through goHome, whichever
 * button was pressed.
 */
package com.box.satrizon.iotshome.backup;

import android.content.DialogInterface;

class HomeDialogListener implements DialogInterface.OnClickListener
{
    final ActivityUserDoorbellMedia_NoTalkButton activity;
    HomeDialogListener(final ActivityUserDoorbellMedia_NoTalkButton activity) {this.activity=activity;}
    @Override public void onClick(DialogInterface arg0, int arg1) {this.activity.goHome();}
}
