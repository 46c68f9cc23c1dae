/*
 * Dialog click handler that closes the config screen with RESULT_OK and hands back the activity's
 * device object under the "DEVICE" key, the same key the list screen uses when it opens this
 * screen.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Returns the edited device to the caller.
 */
class ConfigConfirmListener implements DialogInterface.OnClickListener {

    final ActivityUserSmartplugConfig config;

    ConfigConfirmListener(ActivityUserSmartplugConfig c) {
        this.config = c;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // build a response/return Intent.

        Intent intent = new Intent();
        intent.putExtra("DEVICE", config.device);

        // setResult has to come before finish so the caller receives this result.
        config.setResult(ActivityUserSmartplugConfig.RESULT_OK, intent);
        config.finish();
    }
}
