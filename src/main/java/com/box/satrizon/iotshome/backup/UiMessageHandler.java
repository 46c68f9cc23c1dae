/*
 * Handler for the no-box main screen. Message 3 refreshes the grid and then, having no break, also
 * runs the layout toggle that message 4 runs; every other code is ignored.
 */
package com.box.satrizon.iotshome.backup;

import android.os.Handler;
import android.os.Message;

class UiMessageHandler extends Handler {
    final ActivityUserNoBoxMain_Vert activity;

    UiMessageHandler(final ActivityUserNoBoxMain_Vert activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
            case 2:
            default:
                break;
            case 3:
                this.activity.refreshGrid();
            case 4:
                this.activity.toggleGridLayout();
                break;
        }
    }
}
