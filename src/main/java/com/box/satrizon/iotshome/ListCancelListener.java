/*
 * Dialog click handler that closes the smart plug list screen with result code -77, the same code
 * its toolbar's second tool returns.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ListCancelListener implements DialogInterface.OnClickListener {

    final ActivityUserSmartplugList list;

    ListCancelListener(ActivityUserSmartplugList lst) {
        this.list = lst;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        list.setResult(-77);
        list.finish();
    }
}
