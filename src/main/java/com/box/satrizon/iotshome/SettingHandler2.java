/*
 * Handler for the settings screen; its switch on message.what has only a default branch, so every
 * message passes without effect.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

class SettingHandler2 extends Handler {
  final ActivityUserHomeGuardBoxSetting activity;
  
  SettingHandler2(ActivityUserHomeGuardBoxSetting act) {
    activity = act;
  }
  
  @Override
  public void handleMessage(Message message) {
    switch(message.what) {
      default:
    }
  }
}
