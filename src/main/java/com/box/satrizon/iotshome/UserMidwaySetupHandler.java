/*
 * Runs activity.updateViews() when a message with what == 0 arrives, which the receiver posts once
 * the last settings reply (type -0x80) is loaded. Other codes do nothing.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

class UserMidwaySetupHandler extends Handler {

  private final ActivityUserMidwaySetup activity;

  UserMidwaySetupHandler(ActivityUserMidwaySetup outer) {
    this.activity = outer;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        activity.updateViews();
        break;
      default:
        break;
    }
  }
}
