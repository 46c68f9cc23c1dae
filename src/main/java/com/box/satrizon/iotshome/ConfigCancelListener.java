/*
 * Dialog click handler that closes the smart plug config screen with result code -77 and no data
 * attached.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ConfigCancelListener implements DialogInterface.OnClickListener {

    final ActivityUserSmartplugConfig config;

    ConfigCancelListener(ActivityUserSmartplugConfig x) {
        this.config = x;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        config.setResult(-77);
        config.finish();
    }

}
