/*
 * Dialog button handler that closes the settings screen with RESULT_CANCELED, so no device is
 * handed back to the caller.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
  final ActivityUserHomeGuardBoxSetting activity;
  
  CancelDialogListener(ActivityUserHomeGuardBoxSetting act) {
    activity = act;
  }
  
  public void onClick(DialogInterface dialog, int whichButton) {
    activity.setResult(Activity.RESULT_CANCELED);
    activity.finish();
  }
}
