/*
 * Dialog click handler that ends ActivityUserMidwaySetup with result code -77, no matter which
 * button was pressed.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class UserMidwaySetupCancelListener implements DialogInterface.OnClickListener {

  private final ActivityUserMidwaySetup activity;

  UserMidwaySetupCancelListener(ActivityUserMidwaySetup outer) {
    this.activity = outer;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.setResult(-77);
    activity.finish();
  }
}
