/*
 * Dialog button handler that restarts polling: it stops the old worker, resets paused, retryCount
 * and pollInterval, starts a new thread on refreshTask, and shows the dialog for 8000L with
 * valueChangeListener as its timeout listener.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

class RetryDialogListener implements DialogInterface.OnClickListener {
  final ActivityUserHomeGuardBoxSetting activity;
  
  RetryDialogListener(ActivityUserHomeGuardBoxSetting act) {
    activity = act;
  }
  
  public void onClick(DialogInterface dialog, int whichButton) {
    if(activity.workerThread != null && activity.workerThread.isAlive()) {
      activity.workerThread.interrupt();
      activity.paused = true;
      // Spins until the old thread has ended, so the old and new workers never run together.
      while(activity.workerThread.isAlive()) {}
    }
    activity.workerThread = null;
    activity.paused = false;
    activity.retryCount = 0;
    activity.pollInterval = 0;
    activity.workerThread = new Thread(activity.refreshTask);
    activity.workerThread.start();
    activity.dialog.setTimeoutListener(activity.valueChangeListener);
    activity.dialog.showForDuration(8000L);
  }
}
