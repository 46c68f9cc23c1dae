/*
 * Parses packets received while the guard box settings screen is open and updates the activity.
 * Only packets whose kind matches activity.kind pass, and only frames with data[1] equal to 0 are
 * examined, dispatched on data[2]. Status frames refresh savedDevice, the 0x1e reply resets the
 * polling counters, a 0xb5 frame ends the screen with the device as its result, and 0x7e or 0x76
 * frames for this box stop the worker and show disconnect message 4.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.GamePacket;
import com.box.satrizon.netservice.Packet2;

class BoxRecvListener implements DataListener {
  final ActivityUserHomeGuardBoxSetting activity;
  
  BoxRecvListener(ActivityUserHomeGuardBoxSetting act) {
    activity = act;
  }
  
  @Override
  public void onRecv(byte[] data, ChannelSettings node, int kind) {
    // Kinds 1 and 3 also need a node, while kind 2 is accepted with a null node; data must hold at
    // least three bytes or the index reads throw.
    if(kind != activity.kind) return;
    if(kind == 1 && node == null) return;
    if(kind == 3 && node == null) return;
    switch(data[1]) {
      case 0x0:
        switch(data[2]) {
          case 0x1c:
          case 0x42:
            FrameBlock block = new FrameBlock(data);
            GamePacket packet = new GamePacket();
            packet.parse(block.payload);
            // Packets for other devices are dropped; the comparison here is against savedDevice,
            // unlike 0xb3/0xba, which compare against device.
            if(packet.header.serialHigh != activity.savedDevice.serialHigh
                         || packet.header.serialLow != activity.savedDevice.serialLow
                         || packet.header.serialType != activity.savedDevice.serialType) {
              break;
            }
            boolean matched = false;
            // The serialCode must appear in SUPPORTED_CODES; an unknown code leaves savedDevice
            // unchanged.
            for(int i = 0; i < ActivityUserHomeGuardBoxSetting.SUPPORTED_CODES.length; i++) {
              if(packet.header.serialCode == ActivityUserHomeGuardBoxSetting.SUPPORTED_CODES[i]) {
                matched = true;
                break;
              }
            }
            if(matched) {
              DeviceRecord temp = new DeviceRecord();
              temp.loadFromGamePacket(packet);
              // The packet is loaded into a throwaway record first, and savedDevice is overwritten
              // only when matchesKind returns false for it.
              if(!temp.matchesKind(activity.savedDevice, packet.header.serialCode)) {
                activity.savedDevice.loadFromGamePacket(packet);
              }
            }
            break;
          case (byte)0xb5:
            activity.dialog.dismissLoading();
            // The result is delivered only while the worker thread is alive; otherwise this frame
            // just closes the loading dialog.
            if(activity.workerThread != null && activity.workerThread.isAlive()) {
              activity.workerThread.interrupt();
              activity.paused = true;
              Intent intent = new Intent();
              intent.putExtra("DEVICE", activity.device);
              activity.setResult(Activity.RESULT_OK, intent);
              activity.finish();
            }
            break;
          case 0x1e:
            // This reply resets the activity's polling counters, pollInterval to 1 and retryCount
            // to 0.
            activity.pollInterval = 1;
            activity.retryCount = 0;
            break;
          case (byte)0xb3:
          case (byte)0xba:
            block = new FrameBlock(data);
            Packet2 statusPacket = new Packet2();
            statusPacket.readFrom(block.payload);
            if(statusPacket.header.serialHigh == activity.device.serialHigh
                            && statusPacket.header.serialLow == activity.device.serialLow
                            && statusPacket.header.serialType == activity.device.serialType) {
              // Only savedDevice is updated; device is left as it is.
              activity.savedDevice.loadFromPacket2(statusPacket);
            }
            break;
          case (byte)0x7e:
            // Only applies to kind 2, and only when status is 1 and the timestamp equals this
            // node's boxId.
            if(activity.kind != 2) break;
            block = new FrameBlock(data);
            BlockPacket bpacket = new BlockPacket();
            bpacket.parse(block.payload);
            if(bpacket.kindB == 1 && bpacket.timestamp == activity.node.boxId) {
              activity.paused = true;
              if(activity.workerThread != null && activity.workerThread.isAlive()) activity.workerThread.interrupt();
              activity.dialog.dismissLoading();
              activity.dialog.setPositiveListener(activity.confirmListener);
              activity.dialog.setNegativeListener(null);
              activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
            }
            break;
          case 0x76:
            block = new FrameBlock(data);
            Flag flag = new Flag();
            flag.readFrom(block.payload);
            // A zero flag value for this device pauses polling and shows the alert; only
            // serialHigh and serialLow are compared, not serialType.
            if(flag.value == 0 && activity.device.serialHigh == flag.header.serialHigh
                      && activity.device.serialLow == flag.header.serialLow) {
              activity.paused = true;
              if(activity.workerThread != null && activity.workerThread.isAlive()) activity.workerThread.interrupt();
              activity.dialog.dismissLoading();
              activity.dialog.setPositiveListener(activity.confirmListener);
              activity.dialog.setNegativeListener(null);
              activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
            }
            break;
          default:
        }
        break;
      default:
    }
  }
  
  @Override
  public void onLargeDataRecv(String msg, int kind, byte[] buffer) {}
}
