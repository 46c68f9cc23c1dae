/*
 * Watches connection results for the activity's own connection kind and ignores events for any
 * other kind. A failure, or a completed connection whose client status code is neither 2 nor 3,
 * stops the setup worker and replaces the loading dialog with an alert whose positive button runs
 * exitListener. A completed connection with status 2 or 3 stores the node and starts
 * activity.timeoutTask on a fresh thread.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class UserMidwaySetupConnectListener implements ConnectListener {

  private final ActivityUserMidwaySetup activity;

  UserMidwaySetupConnectListener(ActivityUserMidwaySetup outer) {
    this.activity = outer;
  }

  @Override
  public void onConnectFail(int status, ChannelSettings node, int kind) {
    if (kind == activity.kind) {
      // paused is set before interrupting because the worker loop swallows an interrupt that lands
      // during its sleep, and only the paused check then ends it.
      activity.paused = true;

      if (activity.workerThread != null && activity.workerThread.isAlive()) {
        activity.workerThread.interrupt();
      }

      activity.loadingDialog.dismissLoading();
      activity.loadingDialog.setPositiveListener(activity.exitListener);

      // Negative and neutral buttons are cleared so the alert offers only the exit action.
      activity.loadingDialog.setNegativeListener(null);
      activity.loadingDialog.setNeutralListener(null);

      activity.loadingDialog.showAlert(
          true,
          activity.getString(R.string.dialog_title_message),
          DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), status));
    }
  }

  @Override
  public void onConnectComplete(ChannelSettings node, int kind) {
    if (kind == activity.kind && node != null) {
      // The node is kept because the receiver matches reply timestamps against its boxId.
      activity.node = node;

      int connStatus = NetServiceClient.getInstance().getStatusCode();
      if (connStatus == 2 || connStatus == 3) {
        if (activity.workerThread != null && activity.workerThread.isAlive()) {
          activity.workerThread.interrupt();
          activity.paused = true;
          // Spins until the old thread has ended, so that clearing paused below cannot let it keep
          // running beside the new thread.
          while (activity.workerThread.isAlive()) {
          }
        }
        activity.paused = false;
        activity.workerThread = null;
        activity.workerThread = new Thread(activity.timeoutTask);
        activity.workerThread.start();
      } else {
        activity.paused = true;

        if (activity.workerThread != null && activity.workerThread.isAlive()) {
          activity.workerThread.interrupt();
        }

        activity.loadingDialog.dismissLoading();
        activity.loadingDialog.setPositiveListener(activity.exitListener);

        activity.loadingDialog.setNegativeListener(null);
        activity.loadingDialog.setNeutralListener(null);

        activity.loadingDialog.showAlert(
            true,
            activity.getString(R.string.dialog_title_message),
            activity.getString(R.string.dialog_content_errormode));
      }
    }
  }

  @Override
  public void onLargeDataFail(String sid, int tag) {}
}
