/*
 * Dialog button handler that finishes the settings screen with result code -77, the same code the
 * home button sets.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class ExitDialogListener2 implements DialogInterface.OnClickListener {
  final ActivityUserHomeGuardBoxSetting activity;
  
  ExitDialogListener2(ActivityUserHomeGuardBoxSetting act) {
    activity = act;
  }
  
  public void onClick(DialogInterface dialog, int whichButton) {
    activity.setResult(-77);
    activity.finish();
  }
}
