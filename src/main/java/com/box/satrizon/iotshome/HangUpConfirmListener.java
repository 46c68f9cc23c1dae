/*
 * Confirms a hang-up by setting stopRequested and moving the connect-state loop to state 4, which
 * sends the closing request. States 4 and 5 are left alone, so the request is not sent twice.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class HangUpConfirmListener implements DialogInterface.OnClickListener {
    final ActivityUserJuPadMedia activity;

    HangUpConfirmListener(ActivityUserJuPadMedia activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(this.activity.state < 4) {
            this.activity.state = 4;
            this.activity.stage = 0;
            this.activity.stopRequested = true;
        }

    }
}
