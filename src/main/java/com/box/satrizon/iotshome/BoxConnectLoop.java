/*
 * Runs on a background thread to bring up one camera channel of the outside configuration screen,
 * as a state machine keyed by activity.waitState and checked about every 50 ms. It registers a
 * local handler and TcpBridge, sends the box connect frames and stream request, and in state 5
 * hands an RTSP URL to renderManager. States 2 and 4 only resend and never leave by themselves, so
 * the moves to 3 and 5 come from whichever thread sets waitState. When the loop ends it stops the
 * bridge and channel, sends a closing token and unregisters the handler.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.TcpBridge;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PairRecord;
import com.box.satrizon.netservice.Timestamp;
import com.box.satrizon.netservice.Token;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

import java.util.Arrays;

class BoxConnectLoop implements Runnable {
  final ActivityUserHomeGuardBoxConfigOutside activity;
  
  BoxConnectLoop(ActivityUserHomeGuardBoxConfigOutside act) {
    activity = act;
  }
  
  public void run() {
    // node and type are captured once; both sendData calls use these snapshots even if the
    // activity's fields change later.
    ChannelSettings node = activity.node;
    int type = activity.kind;
    long timestamp = activity.settings.getServerNo();
    int targetDevice = activity.currentPage;
    // Each page gets its own local bridge port, e.g. page 2 listens on 5992.
    int targetPort = activity.currentPage + 5990;
    DeviceRecord device = activity.channelRecords[activity.currentPage];
    // Without a record for the current page the thread returns before touching the bridge or
    // sending anything, so no closing token is sent either.
    if(device == null) return;
    int loopcnt = 25;
    // Kind 2 doubles the resend spacing used in states 2 and 4.
    if(activity.kind == 2) loopcnt = 50;
    // Thread.interrupted clears the interrupt flag; the loop also ends on stopRequested or on an
    // interrupt during sleep.
    while(!Thread.interrupted() && !activity.stopRequested) {
      switch(activity.waitState) {
        case 0:
          // Idle state: only an exiting activity ends the loop from here.
          if(activity.exiting) {
            activity.stopRequested = true;
            activity.waitCount = 0;
          }
          break;
        case 1:
          // Modes 1 and 2 replace any old bridge with a new one on targetPort; mode 0 starts
          // whatever bridge the activity already holds.
          if(activity.connectMode > 0) {
            if(activity.bridge != null) activity.bridge.stop();
            activity.bridge = new TcpBridge(targetPort);
            activity.bridge.setListener(activity.dataListener);
          }
          activity.bridge.start();
          NetServiceClient client = NetServiceClient.getInstance();
          // Mode 2 registers the handler against the client's own net name, mode 1 against the
          // node's exHost for kind 3 or host otherwise; mode 0 registers nothing.
          if(activity.connectMode == 2) {
            client.registerHandler((byte)0, client.getNetName(), 51501);
          } else if(activity.connectMode == 1) {
            if(activity.kind == 3) {
              client.registerHandler((byte)0, activity.node.exHost, 51501);
            } else {
              client.registerHandler((byte)0, activity.node.host, 51501);
            }
          }
          activity.waitCount = 0;
          activity.waitState = 2;
          break;
        case 2:
          //resend once every loopcnt ticks until the state changes
          if(activity.waitCount > 0) {
            // waitCount 0 sends and becomes 1, then counts up to loopcnt + 1 and resets, so with
            // loopcnt 25 a send happens every 27 ticks, roughly 1.35 s with the 50 ms sleep.
            if(activity.waitCount > loopcnt) {
              activity.waitCount = 0;
            } else {
              activity.waitCount++;
            }
          } else {
            activity.waitCount++;
            activity.sendCameraId(activity.node.boxId);
            Logger.log("ActivityUserHomeGuardBoxConfigOutside", "server connect-to-box mac:" + activity.node.boxId);
          }
          break;
        case 3:
          FrameBlock block = new FrameBlock();
          block.sequence = 104;
          // Mode 2 sends the server number from settings as a Timestamp with subtype 8; mode 1
          // sends the device serials and cameraHost, padded or cut to 24 bytes, as a PairRecord
          // with subtype 40; mode 0 sends nothing but still moves to state 4.
          if(activity.connectMode == 2) {
            Timestamp ts = new Timestamp();
            ts.timestamp = timestamp;
            block.payload = ts.toBytes();
            block.subtype = 8;
            byte[] data = block.toBytes();
            NetServiceClient.getInstance().sendToHandler(51501, data);
            Logger.log("ActivityUserHomeGuardBoxConfigOutside", "send ex-port connect:server");
          } else if(activity.connectMode == 1) {
            PairRecord conn = new PairRecord();
            conn.first = device.serialHigh;
            conn.second = device.serialLow;
            conn.payload = java.util.Arrays.copyOf(device.cameraHost.getBytes(), 24);
            block.payload = conn.toBytes();
            block.subtype = 40;
            byte[] data = block.toBytes();
            NetServiceClient.getInstance().sendToHandler(51501, data);
            Logger.log("ActivityUserHomeGuardBoxConfigOutside", "send ex-port connect:AP");
          }
          activity.waitState = 4;
          activity.waitCount = 0;
          break;
        case 4:
          // Same resend spacing as state 2.
          if(activity.waitCount > 0) {
            if(activity.waitCount > loopcnt) {
              activity.waitCount = 0;
            } else {
              activity.waitCount++;
            }
          } else {
            activity.waitCount++;
            block = new FrameBlock();
            block.sequence = 96;
            Token token = new Token();
            token.header.serialHigh = device.serialHigh;
            token.header.serialLow = device.serialLow;
            token.header.serialType = device.serialType;
            token.header.serialCode = device.serialCode;
            // Token kind 6 is the request sent here; the closing token after the loop carries the
            // same fields with kind 7.
            token.kind = 6;
            // The local IP string goes into a fixed 24-byte field, zero-padded when shorter and
            // cut when longer.
            token.data = java.util.Arrays.copyOf(NetworkUtils.getLocalIpAddress(activity).getBytes(), 24);
            // tail follows the mode: 0 gives 1, 1 gives 2, and 2 or any other value gives 0.
            if(activity.connectMode == 0) {
              token.tail = 1;
            } else if(activity.connectMode == 1) {
              token.tail = 2;
            } else {
              token.tail = 0;
            }
            block.payload = token.toBytes();
            block.subtype = 45;
            byte[] msgdata = block.toBytes();
            NetServiceClient.getInstance().sendData(msgdata, node, type);
            Logger.log("ActivityUserHomeGuardBoxConfigOutside", "send request");
          }
          break;
        case 5:
          String server = device.cameraHost;
          // A zero rtspPort falls back to 554, the standard RTSP port; otherwise only the low 16
          // bits are printed, so -1 would appear as 65535.
          if(device.rtspPort == 0) {
            server += ":554";
          } else {
            server += ":" + java.lang.Integer.toString(device.rtspPort & 0xFFFF);
          }
          if(activity.connectMode > 0) {
            server = "127.0.0.1:" + java.lang.Integer.toString(targetPort);
          }
          String path = device.streamPath;
          // An empty streamPath falls back to extStreamPath.
          if(path.equals("")) {
            path = device.extStreamPath;
          }
          String playstring;
          // Credentials go into the URL only when both user and password are non-empty.
          if(!device.cameraUser.equals("") && !device.cameraPassword.equals("")) {
            playstring = "rtsp://" + device.cameraUser + ":" + device.cameraPassword + "@" + server + "/" + path;
          } else {
            playstring = "rtsp://" + server + "/" + path;
          }
          activity.renderManager.startChannel(targetDevice, playstring);
          // The log line leaves out the credentials.
          Logger.log("ActivityUserHomeGuardBoxConfigOutside", "video->" + targetDevice + ",rtsp://" + server + "/" + path);
          // Returning to state 0 leaves the stream running until the loop ends.
          activity.waitState = 0;
          activity.waitCount = 0;
          break;
        default:
      }
      if(activity.stopRequested) break;
      try {Thread.sleep(50);} catch(InterruptedException e) {break;}
    }
    // Only modes 1 and 2 stop a bridge here; the field is cleared in every mode.
    if(activity.connectMode > 0 && activity.bridge != null) {
      activity.bridge.stop();
    }
    activity.bridge = null;
    activity.renderManager.stopChannel(targetDevice);
    FrameBlock block = new FrameBlock();
    block.channel = 0;
    block.sequence = 96;
    Token token = new Token();
    token.header.serialHigh = device.serialHigh;
    token.header.serialLow = device.serialLow;
    token.header.serialType = device.serialType;
    token.header.serialCode = device.serialCode;
    token.kind = 7;
    token.data = java.util.Arrays.copyOf(NetworkUtils.getLocalIpAddress(activity).getBytes(), 24);
    if(activity.connectMode == 0) {
      token.tail = 1;
    } else if(activity.connectMode == 1) {
      token.tail = 2;
    } else {
      token.tail = 0;
    }
    block.payload = token.toBytes();
    block.subtype = 45;
    byte[] msgdata = block.toBytes();
    NetServiceClient.getInstance().sendData(msgdata, node, type);
    NetServiceClient.getInstance().unregisterHandler(51501);
  }
}
