/*
 * Parses each reply frame from the box and writes the result into fields shared with the activity,
 * chiefly stateFlag and retryCount, which the worker thread polls. Frames are only handled when
 * byte 1 is 0, and byte 2 selects the reply type. Most replies move stateFlag one step and reset
 * retryCount to 0, so the worker's next pass sends the following request at once instead of
 * waiting for a resend. Read replies fill the config objects and their saved copies, and later
 * acknowledgements choose among write states 11, 13, 14 and 15.
 */
package com.box.satrizon.iotshome;

import android.view.View;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.AuthBlock;
import com.box.satrizon.netservice.CertificateBlock;
import com.box.satrizon.netservice.ChallengeBlock;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.KeyBlock;
import com.box.satrizon.netservice.KeyBlock2;
import com.box.satrizon.netservice.SessionKeys;
import com.box.satrizon.netservice.StatusRecord3;
import com.box.satrizon.utility.ByteUtils;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Handles the box's replies during the midway setup and advances the
 * setup state of ActivityUserMidwaySetup.
 */
class UserMidwaySetupReceiver implements DataListener {

  private final ActivityUserMidwaySetup activity;

  UserMidwaySetupReceiver(ActivityUserMidwaySetup outer) {
    this.activity = outer;
  }

  @Override
  public void onRecv(byte[] data, ChannelSettings channel, int kind) {
    // Events for another connection kind are dropped, so a reply from another session cannot move
    // this state machine. Kinds 1 and 3 also need a channel.
    if (kind != activity.kind
        || (kind == 1 && channel == null)
        || (kind == 3 && channel == null)) {
      return;
    }
    // Byte 1 is read unsigned. Only the value 0 is handled, and any other value falls to the
    // default and is ignored.
    int seq = data[1] & 0xff;
    switch (seq) {
      case 0: {
        if ((data[2] & 0xff) == 0x4D) { // 'M'
          // The guard stops a late or repeated 0x4D reply from sending stateFlag back to 1 after
          // the setup has moved on, for example from state 5.
          if (activity.workModeReceived) {
            break;
          }
          FrameBlock packet = new FrameBlock(data);
          activity.deviceInfo = new StatusRecord3();
          activity.deviceInfo.readFrom(packet.payload);
          activity.workModeReceived = true;
          activity.stateFlag = 1;
          activity.retryCount = 0;
        } else if ((data[2] & 0xff) == 0x9F) {
          FrameBlock packet = new FrameBlock(data);
          activity.deviceStatus = new com.box.satrizon.netservice.LoginReply();
          activity.deviceStatus.parse(packet.payload);
          Logger.log("ActivityUserMidwaySetup", "Recv Box Lan Mac Address");
          activity.retryCount = 0;
        } else if ((data[2] & 0xff) == 0x0E) {
          // The mode is a little-endian int read from byte offset 6 of the raw frame. The worker
          // later sends it, cast to a byte, as subCode in every set request.
          activity.mode = ByteUtils.readIntLE(data, 6);
          activity.stateFlag = 3;
          activity.retryCount = 0;
        } else if ((data[2] & 0xff) == 0x75) {
          FrameBlock packet = new FrameBlock(data);
          com.box.satrizon.netservice.BlockPacket response = new com.box.satrizon.netservice.BlockPacket();
          response.parse(packet.payload);
          // The reply counts only if its first body byte is 0x02 and its timestamp matches the
          // current node's boxId. Anything else leaves state 3 to be retried.
          if ((response.body[0] & 0xff) == 0x02 && response.timestamp == activity.node.boxId) {
            if (response.kindB == 0) {
              activity.modifyLogButton.setVisibility(View.GONE);
            }
            activity.stateFlag = 4;
            activity.retryCount = 0;
          }
        } else if ((data[2] & 0xff) == 0x14) {
          // Once the final settings reply has been processed, further 0x14 frames are ignored so
          // they cannot rewind stateFlag.
          if (activity.settingsLoaded) {
            break;
          }
          FrameBlock packet = new FrameBlock(data);
          com.box.satrizon.netservice.ControlPacket controlPacket = new com.box.satrizon.netservice.ControlPacket();
          controlPacket.parse(packet.payload);
          // Each typeCode answers one worker request of states 4 to 9, whose payload[0] carries
          // the same value (2, 4, 1, 16, 32, 0x80), and moves to the next state.
          switch (controlPacket.typeCode) {
            case 0x02: {
              if (activity.wifiConfig == null) {
                activity.wifiConfig = new AuthBlock();
              }
              activity.wifiConfig.readAuth(controlPacket.body, 0);
              // The live object can be changed later, for instance by the Wi-Fi checkbox, while
              // the copy keeps the values as read from the box. The LAN, PPPoE, wireless and box
              // configs follow the same pattern.
              activity.savedWifiConfig = activity.wifiConfig.copyAuth();
              // Both this branch and the 0x10 branch copy wifiConfig.version into
              // wirelessConfig.kind, so the link is made whichever of the two objects exists last.
              if (activity.wifiConfig != null && activity.wirelessConfig != null) {
                activity.wirelessConfig.kind = activity.wifiConfig.version;
              }
              activity.stateFlag = 5;
              activity.retryCount = 0;
              break;
            }
            case 0x04: {
              if (activity.lanConfig == null) {
                activity.lanConfig = new KeyBlock2();
              }
              activity.lanConfig.readBlock(controlPacket.body, 0);
              activity.savedLanConfig = activity.lanConfig.copyBlock();
              // An enabled LAN setting, and below an enabled PPPoE setting, hides the Wi-Fi
              // content layout. The test uses the saved copy, the value as read from the box.
              if (activity.savedLanConfig.enabled > 0) {
                activity.wifiContentLayout.setVisibility(View.GONE);
              }
              activity.stateFlag = 6;
              activity.retryCount = 0;
              break;
            }
            case 0x01: {
              if (activity.pppoeConfig == null) {
                activity.pppoeConfig = new SessionKeys();
              }
              activity.pppoeConfig.readHeader(controlPacket.body, 0);
              activity.savedPppoeConfig = activity.pppoeConfig.copyHeader();
              if (activity.savedPppoeConfig.enabled > 0) {
                activity.wifiContentLayout.setVisibility(View.GONE);
              }
              activity.stateFlag = 7;
              activity.retryCount = 0;
              break;
            }
            case 0x10: {
              if (activity.wirelessConfig == null) {
                activity.wirelessConfig = new ChallengeBlock();
              }
              activity.wirelessConfig.readChallenge(controlPacket.body, 0);
              activity.savedWirelessConfig = activity.wirelessConfig.copyChallenge();
              if (activity.wifiConfig != null && activity.wirelessConfig != null) {
                activity.wirelessConfig.kind = activity.wifiConfig.version;
              }
              activity.stateFlag = 8;
              activity.retryCount = 0;
              break;
            }
            case 0x20: {
              if (activity.serverInfo == null) {
                activity.serverInfo = new CertificateBlock();
              }
              activity.serverInfo.deserializeFrom(controlPacket.body, 0);
              activity.stateFlag = 9;
              activity.retryCount = 0;
              break;
            }
            // -0x80 is the byte 0x80 read as signed. This is the last read step: it sets
            // settingsLoaded, asks uiHandler to run updateViews with message 0, and closes the
            // loading dialog.
            case -0x80: {
              if (activity.boxConfig == null) {
                activity.boxConfig = new KeyBlock();
              }
              activity.boxConfig.readFrom(controlPacket.body, 0);
              activity.savedBoxConfig = activity.boxConfig.copy();
              activity.stateFlag = 10;
              activity.retryCount = 0;
              activity.settingsLoaded = true;
              activity.uiHandler.sendEmptyMessage(0);
              activity.loadingDialog.dismissLoading();
              break;
            }
            default:
              break;
          }
        } else if ((data[2] & 0xff) == 0x22) {
          // The list is created even when scanning is not allowed, so apList is non-null after any
          // 0x22 frame.
          if (activity.apList == null) {
            activity.apList = new ArrayList<>();
          }
          if (activity.scanAllowed) {
            FrameBlock packet = new FrameBlock(data);
            com.box.satrizon.netservice.LoginReply2 result = new com.box.satrizon.netservice.LoginReply2();
            result.parse(packet.payload);
            boolean contains = false;
            for (com.box.satrizon.netservice.LoginReply2 entry : activity.apList) {
              // An entry counts as a duplicate when both its dataBytes content and its typeByte
              // match. A duplicate is dropped but still resets retryCount.
              if (Arrays.equals(entry.dataBytes, result.dataBytes) && entry.typeByte == result.typeByte) {
                contains = true;
                break;
              }
            }
            if (!contains) {
              activity.apList.add(result);
            }
            activity.retryCount = 0;
          }
        } else if ((data[2] & 0xff) == 0x71) {
          // The first setting not yet acknowledged decides the next write state, in the order
          // Wi-Fi (11), box password (13), SSID (14), then completion (15).
          activity.retryCount = 0;
          if (!activity.wifiSet) {
            activity.stateFlag = 11;
          } else if (!activity.boxPasswordSet) {
            activity.stateFlag = 13;
          } else if (!activity.ssidSet) {
            activity.stateFlag = 14;
          } else {
            activity.stateFlag = 15;
          }
        } else if ((data[2] & 0xff) == 0x16) {
          FrameBlock responseBlock = new FrameBlock(data);
          com.box.satrizon.netservice.BlockPacket backPacket = new com.box.satrizon.netservice.BlockPacket();
          backPacket.parse(responseBlock.payload);
          Logger.log(
              "ActivityUserMidwaySetup",
              "Set BoxSetting Back:Result="
                  + backPacket.kindB
                  + ",id="
                  + backPacket.body[0]);
          // body[0] names the setting being acknowledged and matches the typeCode the worker sent.
          // The flag is set whatever the result value kindB is, which is only logged.
          switch (backPacket.body[0]) {
            case 0x02:
              activity.wifiSet = true;
              break;
            case 0x10:
              activity.ssidSet = true;
              break;
            case -0x80:
              activity.boxPasswordSet = true;
              break;
            default:
              break;
          }
          activity.retryCount = 0;
          // Example: after a 0x02 acknowledgement with boxPasswordSet still false, stateFlag
          // becomes 13 and the worker sends the box password next.
          if (!activity.wifiSet) {
            activity.stateFlag = 11;
          } else if (!activity.boxPasswordSet) {
            activity.stateFlag = 13;
          } else if (!activity.ssidSet) {
            activity.stateFlag = 14;
          } else {
            activity.stateFlag = 15;
          }
        } else if ((data[2] & 0xff) == 0x30) {
          // The login is saved from the leading and trailing blocks of serverInfo only if the
          // server reply was read earlier.
          if (activity.serverInfo != null) {
            String lead = NetworkUtils.bytesToStringTrimmed(activity.serverInfo.leadingBlock);
            String trail = NetworkUtils.bytesToStringTrimmed(activity.serverInfo.trailingBlock);
            activity.connectionManager.saveLogin(lead, trail, true);
          }
          Logger.log("ActivityUserMidwaySetup", "Set Complete Back");
          // Completion stops the worker and shows the final alert, whose positive button runs
          // noListener.
          activity.paused = true;
          if (activity.workerThread != null && activity.workerThread.isAlive()) {
            activity.workerThread.interrupt();
          }
          activity.loadingDialog.dismissLoading();
          activity.loadingDialog.setPositiveListener(activity.noListener);
          activity.loadingDialog.setNegativeListener(null);
          activity.loadingDialog.setNeutralListener(null);
          activity.loadingDialog.showAlert(
              false,
              activity.getString(R.string.dialog_title_message),
              activity.getString(R.string.dialog_content_reset));
        } else if ((data[2] & 0xff) == 0x7E) {
          // This reply is handled only on connection kind 2, and only when kindB is 1 and the
          // timestamp matches the node's boxId.
          if (activity.kind != 2) {
            break;
          }
          FrameBlock packet = new FrameBlock(data);
          com.box.satrizon.netservice.BlockPacket response = new com.box.satrizon.netservice.BlockPacket();
          response.parse(packet.payload);
          // Only this match stops the worker and shows the disconnect alert with code 4 appended.
          // Any other 0x7E reply is ignored.
          if (response.kindB == 1
              && response.timestamp == activity.node.boxId) {
            activity.loadingDialog.dismissLoading();
            activity.paused = true;
            if (activity.workerThread != null && activity.workerThread.isAlive()) {
              activity.workerThread.interrupt();
            }
            activity.loadingDialog.setPositiveListener(activity.exitListener);
            activity.loadingDialog.setNeutralListener(null);
            activity.loadingDialog.showAlert(
                true,
                activity.getString(R.string.dialog_title_message),
                activity.getString(R.string.dialog_content_disconnect)
                    + "("
                    + 4
                    + ")");
          }
        }
        break;
      }
      default:
        break;
    }
  }

  @Override
  public void onLargeDataRecv(String label, int tag, byte[] payload) {}
}
