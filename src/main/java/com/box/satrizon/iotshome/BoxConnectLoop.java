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

/**
 * Worker that drives the box connection through states 1 to 5 on a 50 ms tick, then tears the link
 * down once stopped or interrupted.
 */
class BoxConnectLoop implements Runnable {
  final ActivityUserHomeGuardBoxConfigOutside activity;
  
  BoxConnectLoop(ActivityUserHomeGuardBoxConfigOutside act) {
    activity = act;
  }
  
  public void run() {
    ChannelSettings node = activity.channel;
    int type = activity.boxKind;
    long timestamp = activity.timer.getTime();
    int targetDevice = activity.index;
    // Each slot gets its own local bridge port, e.g. index 2 gives 5992.
    int targetPort = activity.index + 5990;
    DeviceRecord device = activity.records[activity.index];
    // Without a record there is nothing to connect, so the thread exits before any handler is
    // registered.
    if(device == null) return;
    // Resend period in ticks: 25 ticks of 50 ms is about 1.25 s, and box kind 2 doubles it.
    int loopcnt = 25;
    if(activity.boxKind == 2) loopcnt = 50;
    while(!Thread.interrupted() && !activity.stopped) {
      switch(activity.state) {
        case 0:
          // State 0 idles until the activity marks the session finished, which ends the loop.
          if(activity.finished) {
            activity.stopped = true;
            activity.counter = 0;
          }
          break;
        case 1:
          // Only relayed modes build a fresh bridge, closing the old one first so its port is
          // released; in mode 0 start() is called on whatever bridge is already set.
          if(activity.mode > 0) {
            if(activity.bridge != null) activity.bridge.close();
            activity.bridge = new TcpBridge(targetPort);
            activity.bridge.setListener(activity.dataListener);
          }
          activity.bridge.start();
          NetServiceClient client = NetServiceClient.getInstance();
          // Mode 2 registers against the client's own net name, mode 1 against the channel host,
          // or exHost for box kind 3.
          if(activity.mode == 2) {
            client.registerHandler((byte)0, client.getNetName(), 51501);
          } else if(activity.mode == 1) {
            if(activity.boxKind == 3) {
              client.registerHandler((byte)0, activity.channel.exHost, 51501);
            } else {
              client.registerHandler((byte)0, activity.channel.host, 51501);
            }
          }
          activity.counter = 0;
          activity.state = 2;
          break;
        case 2:
          //resend once every loopcnt ticks until the state changes
          if(activity.counter > 0) {
            // The counter climbs to loopcnt+1, resets to 0 and sends on the next tick, so with
            // loopcnt 25 the connect repeats every 27 ticks, about 1.35 s.
            if(activity.counter > loopcnt) {
              activity.counter = 0;
            } else {
              activity.counter++;
            }
          } else {
            activity.counter++;
            ActivityUserHomeGuardBoxConfigOutside.sendConnect(activity, activity.channel.lastTime);
            Logger.log("ActivityUserHomeGuardBoxConfigOutside", "server connect-to-box mac:" + activity.channel.lastTime);
          }
          break;
        case 3:
          // Sent once; the state moves to 4 whatever the mode, and mode 0 sends nothing here.
          FrameBlock block = new FrameBlock();
          block.sequence = 104;
          if(activity.mode == 2) {
            Timestamp ts = new Timestamp();
            ts.timestamp = timestamp;
            block.payload = ts.toBytes();
            block.subtype = 8;
            byte[] data = block.toBytes();
            NetServiceClient.getInstance().sendToHandler(51501, data);
            Logger.log("ActivityUserHomeGuardBoxConfigOutside", "send ex-port connect:server");
          } else if(activity.mode == 1) {
            PairRecord conn = new PairRecord();
            conn.first = device.serialHigh;
            conn.second = device.serialLow;
            // The address is padded or cut to exactly 24 bytes.
            conn.payload = java.util.Arrays.copyOf(device.address.getBytes(), 24);
            block.payload = conn.toBytes();
            block.subtype = 40;
            byte[] data = block.toBytes();
            NetServiceClient.getInstance().sendToHandler(51501, data);
            Logger.log("ActivityUserHomeGuardBoxConfigOutside", "send ex-port connect:AP");
          }
          activity.state = 4;
          activity.counter = 0;
          break;
        // Same resend cadence as state 2; the request repeats until the state is changed from
        // outside this loop.
        case 4:
          if(activity.counter > 0) {
            if(activity.counter > loopcnt) {
              activity.counter = 0;
            } else {
              activity.counter++;
            }
          } else {
            activity.counter++;
            block = new FrameBlock();
            block.sequence = 96;
            Token token = new Token();
            token.header.serialHigh = device.serialHigh;
            token.header.serialLow = device.serialLow;
            token.header.serialType = device.serialType;
            token.header.serialCode = device.serialCode;
            token.kind = 6;
            token.data = java.util.Arrays.copyOf(NetworkUtils.getLocalIpAddress(activity).getBytes(), 24);
            // This mode-to-linkType mapping must match the one in the teardown request below.
            if(activity.mode == 0) {
              token.tail = 1;
            } else if(activity.mode == 1) {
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
          String server = device.address;
          // Port 0 means unset and falls back to 554, the standard RTSP port.
          if(device.port == 0) {
            server += ":554";
          } else {
            server += ":" + java.lang.Short.toString(device.port);
          }
          if(activity.mode > 0) {
            server = "127.0.0.1:" + java.lang.Integer.toString(targetPort);
          }
          String path = device.streamPath;
          if(path.equals("")) {
            path = device.fallbackPath;
          }
          String playstring;
          // Credentials are embedded only when both user name and password are non-empty.
          if(!device.userName.equals("") && !device.password.equals("")) {
            playstring = "rtsp://" + device.userName + ":" + device.password + "@" + server + "/" + path;
          } else {
            playstring = "rtsp://" + server + "/" + path;
          }
          activity.player.setSource(targetDevice, playstring);
          // The log line leaves the credentials out.
          Logger.log("ActivityUserHomeGuardBoxConfigOutside", "video->" + targetDevice + ",rtsp://" + server + "/" + path);
          activity.state = 0;
          activity.counter = 0;
          break;
        default:
      }
      // Checked again here so a stop set in state 0 exits without sleeping another tick.
      if(activity.stopped) break;
      try {Thread.sleep(50);} catch(InterruptedException e) {}
    }
    // Teardown runs after stop or interrupt alike: close the bridge, stop the player slot, send
    // action 7 with the same header and link type as the action 6 request, then drop the handler.
    if(activity.mode > 0 && activity.bridge != null) {
      activity.bridge.close();
    }
    // Cleared in every mode, including mode 0 where it is not closed.
    activity.bridge = null;
    activity.player.stop(activity.index);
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
    if(activity.mode == 0) {
      token.tail = 1;
    } else if(activity.mode == 1) {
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
