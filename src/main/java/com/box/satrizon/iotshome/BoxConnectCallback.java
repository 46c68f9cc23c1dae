/*
 * Reacts to connection results for the guard box settings screen. On success it stores the channel
 * and connection kind on the activity, refreshes the edited device from the channel's matching
 * record list, and then checks the client status code. On failure it either starts a
 * ConnectRetryController or, once retrying has ended, shows a disconnect alert. Both alert paths
 * set paused and interrupt the activity's workerThread first, so polling stops while the dialog is
 * up.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class BoxConnectCallback implements ConnectListener {
  final ActivityUserHomeGuardBoxSetting activity;
  
  BoxConnectCallback(ActivityUserHomeGuardBoxSetting act) {
    activity = act;
  }
  
  @Override
  public void onConnectComplete(com.box.satrizon.netservice.ChannelSettings channel, int connType) {
    // A null channel is ignored entirely, leaving any loading dialog and retry worker as they
    // were.
    if(channel == null) return;
    // Clearing backgroundWorker here lets a later onConnectFail start a fresh retry worker instead
    // of treating the old one as finished.
    activity.backgroundWorker = null;
    activity.dialog.dismissLoading();
    activity.node = channel;
    activity.kind = connType;
    // deviceChanged suppresses one refresh: when set, the device's local values are kept and the
    // flag is reset, so the next completion refreshes again.
    if(!activity.deviceChanged) {
      java.util.List<DeviceRecord> records = null;
      // The record list depends on the connection kind: 1 uses entries, 3 externalEntries and 2
      // serverEntries; any other kind leaves records null and nothing is refreshed.
      if(connType == 1) records = activity.node.entries;
      else if(connType == 3) records = activity.node.externalEntries;
      else if(connType == 2) records = activity.node.serverEntries;
      if(records != null) {
        for(DeviceRecord record : records) {
          // A record matches on serialHigh, serialLow and serialType together; only the first
          // match is copied in, and savedDevice becomes a separate copy of the result.
          if(record.serialHigh == activity.device.serialHigh && record.serialLow == activity.device.serialLow
                       && record.serialType == activity.device.serialType) {
            activity.device.copyFrom(record);
            activity.savedDevice = activity.device.copy();
            activity.updateViews();
            break;
          }
        }
      }
    } else {
      activity.deviceChanged = false;
    }
    int status = NetServiceClient.getInstance().getStatusCode();
    // Status 2 or 3 lets the screen continue, and a kind 2 connection with an uncompressed node
    // also sends the boxId; every other status stops the worker and shows the error-mode alert.
    if(status == 2 || status == 3) {
      if(activity.kind == 2 && !activity.node.compressed) {
        activity.sendDeviceId(activity.node.boxId);
      }
    } else {
      activity.paused = true;
      if(activity.workerThread != null && activity.workerThread.isAlive()) activity.workerThread.interrupt();
      activity.dialog.dismissLoading();
      activity.dialog.setPositiveListener(activity.confirmListener);
      activity.dialog.setNegativeListener(null);
      activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));
    }
  }
  
  @Override
  public void onConnectFail(int errorCode, com.box.satrizon.netservice.ChannelSettings channel, int connType) {
    // Failures for another box, a null channel or a different connection kind are ignored, so
    // callbacks for other connections leave this screen alone.
    if(channel == null || channel.boxId != activity.node.boxId || activity.kind != connType) return;
    activity.paused = true;
    if(activity.workerThread != null && activity.workerThread.isAlive()) activity.workerThread.interrupt();
    // Once a retry worker has finished, the error is shifted by 10000 and treated as final, e.g.
    // error 3 becomes 10003 and the message for 3 is shown.
    if(activity.backgroundWorker != null && !activity.backgroundWorker.isRunning()) errorCode += 10000;
    // Codes that already arrive at 10000 or above take this branch too, and the message shown is
    // for the code with 10000 removed.
    if(errorCode >= 10000) {
      activity.dialog.dismissLoading();
      activity.dialog.setPositiveListener(activity.confirmListener);
      activity.dialog.setNegativeListener(null);
      activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), errorCode - 10000));
    } else {
      // A retry worker is started only when none is running; its serial list holds just the
      // device's serialLow, and it reports back through deviceStateListener and
      // deviceUpdateListener.
      if(activity.backgroundWorker == null || !activity.backgroundWorker.isRunning()) {
        if(!activity.dialog.isLoading()) activity.dialog.show();
        long serials[] = {activity.device.serialLow};
        activity.backgroundWorker = new ConnectRetryController(activity, errorCode, activity.node, activity.kind, serials, activity.deviceStateListener, activity.deviceUpdateListener);
        activity.backgroundWorker.start();
      }
    }
  }
  
  @Override
  public void onLargeDataFail(String taskId, int errorCode) {}
}
