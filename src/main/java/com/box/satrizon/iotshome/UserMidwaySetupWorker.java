/*
 * Runs the setup's request loop on a background thread: each pass looks at stateFlag, sends the
 * request for that state through NetServiceClient, and sleeps 65 ms. States 0 to 10 read the box's
 * mode, status and settings, states 11, 13 and 14 write changed settings, and state 15 asks the
 * box to finish. Only states 1, 11, 13 and 14 change stateFlag themselves; the others wait for
 * UserMidwaySetupReceiver to change it and reset retryCount. retryCount paces resends: a request
 * goes out when the counter is 0 and is repeated after it wraps. The loop ends when the thread is
 * interrupted outside its sleep or when paused is set.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ControlPacket;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.utility.Logger;

class UserMidwaySetupWorker implements Runnable {

  private final ActivityUserMidwaySetup activity;

  UserMidwaySetupWorker(ActivityUserMidwaySetup outer) {
    this.activity = outer;
  }

  @Override
  public void run() {
    // An interrupt caught during the sleep below clears the interrupt flag, so callers also set
    // paused to make the loop stop reliably.
    while (!Thread.interrupted() && !activity.paused) {
      switch (activity.stateFlag) {
        case 0:
          // Sends once, then counts passes. After 16 passes of 65 ms, about 1.04 s, the counter
          // wraps to 0 and the request is resent if no reply has moved the state. States 2 to 9
          // use the same pacing.
          if (activity.retryCount == 0) {
            FrameBlock frame = new FrameBlock();

            frame.sequence = 0x4C; // 76
            frame.subtype = 0;

            NetServiceClient.getInstance().sendData(frame.toBytes());

            Logger.log("ActivityUserMidwaySetup", "Get Work Mode");

            activity.retryCount++;
          } else {
            activity.retryCount++;

            if (activity.retryCount > 15) {
              activity.retryCount = 0;
            }
          }
          break;
        case 1:
          // State 1 sends its request only once and moves straight to 2 without waiting. The
          // receiver stores the 0x9F reply it asks for without changing state.
          FrameBlock frame1 = new FrameBlock();

          frame1.sequence = -0x62; // 0x9E
          frame1.subtype = 0;

          NetServiceClient.getInstance().sendData(frame1.toBytes());

          Logger.log("ActivityUserMidwaySetup", "Get Box Lan Mac Address");
          activity.stateFlag = 2;
          break;
        case 2:
          if (activity.retryCount == 0) {
            FrameBlock frame2 = new FrameBlock();

            frame2.sequence = 13; // 0x0D

            frame2.subtype = 0;

            NetServiceClient.getInstance().sendData(frame2.toBytes());

            Logger.log("ActivityUserMidwaySetup", "Get Kit Number");

            activity.retryCount++;
          } else {
            activity.retryCount++;

            if (activity.retryCount > 15) {
              activity.retryCount = 0;
            }
          }
          break;
        case 3:
          if (activity.retryCount == 0) {
            FrameBlock frame3 = new FrameBlock();

            frame3.sequence = 116; // 0x74

            // The four payload bytes sent here are fixed. The 0x75 reply must carry a timestamp
            // equal to the node's boxId before the receiver moves to state 4.
            frame3.subtype = (byte)4;
            frame3.payload[0] = 0x02;
            frame3.payload[1] = 0x00;
            frame3.payload[2] = 0x00;
            frame3.payload[3] = 0x00;

            NetServiceClient.getInstance().sendData(frame3.toBytes());

            Logger.log("ActivityUserMidwaySetup", "Box status");

            activity.retryCount++;
          } else {
            activity.retryCount++;

            if (activity.retryCount > 15) {
              activity.retryCount = 0;
            }
          }
          break;
        case 4:
          if (activity.retryCount == 0) {
            FrameBlock frame4 = new FrameBlock();

            frame4.sequence = 19; // 0x13
            // payload[0] selects which setting to read. The receiver matches the 0x14 reply by the
            // same value as typeCode, here 2.
            frame4.payload[0] = 2;

            frame4.subtype = (byte)1;

            NetServiceClient.getInstance().sendData(frame4.toBytes());

            Logger.log("ActivityUserMidwaySetup", "Get Box WIFI");

            activity.retryCount++;
          } else {
            activity.retryCount++;

            if (activity.retryCount > 15) {
              activity.retryCount = 0;
            }
          }
          break;
        case 5:
          if (activity.retryCount == 0) {
            FrameBlock frame5 = new FrameBlock();

            frame5.sequence = 19; // 0x13
            frame5.payload[0] = 4;

            frame5.subtype = (byte)1;

            NetServiceClient.getInstance().sendData(frame5.toBytes());

            Logger.log("ActivityUserMidwaySetup", "Get Box LAN");

            activity.retryCount++;
          } else {
            activity.retryCount++;

            if (activity.retryCount > 15) {
              activity.retryCount = 0;
            }
          }
          break;
        case 6:
          if (activity.retryCount == 0) {
            FrameBlock frame6 = new FrameBlock();

            frame6.sequence = 19; // 0x13
            frame6.payload[0] = 1;

            frame6.subtype = (byte)1;

            NetServiceClient.getInstance().sendData(frame6.toBytes());

            Logger.log("ActivityUserMidwaySetup", "Get Box PPPOE");

            activity.retryCount++;
          } else {
            activity.retryCount++;

            if (activity.retryCount > 15) {
              activity.retryCount = 0;
            }
          }
          break;
        case 7:
          if (activity.retryCount == 0) {
            FrameBlock frame7 = new FrameBlock();

            frame7.sequence = 19; // 0x13
            frame7.payload[0] = 16;

            frame7.subtype = 1;

            NetServiceClient.getInstance().sendData(frame7.toBytes());

            Logger.log("ActivityUserMidwaySetup", "Get Box SSID");
            activity.retryCount++;
          } else {
            activity.retryCount++;
            if (activity.retryCount > 15) {
              activity.retryCount = 0;
            }
          }

          break;
        case 8:
          if (activity.retryCount == 0) {
            FrameBlock frame8 = new FrameBlock();

            frame8.sequence = 19; // 0x13
            frame8.payload[0] = 32;

            frame8.subtype = 1;

            NetServiceClient.getInstance().sendData(frame8.toBytes());

            Logger.log("ActivityUserMidwaySetup", "Get Server");

            activity.retryCount++;
          } else {
            activity.retryCount++;

            if (activity.retryCount > 15) {
              activity.retryCount = 0;
            }
          }
          break;
        case 9:
          if (activity.retryCount == 0) {
            FrameBlock frame9 = new FrameBlock();

            frame9.sequence = 19; // 0x13
            // -0x80 sets the byte 0x80, the last setting read. Its reply ends the read phase and
            // moves to state 10.
            frame9.payload[0] = -0x80; // 0x80

            frame9.subtype = 1;

            NetServiceClient.getInstance().sendData(frame9.toBytes());

            Logger.log("ActivityUserMidwaySetup", "Get Box-Password");
            activity.retryCount++;
          } else {
            activity.retryCount++;
            if (activity.retryCount > 15) {
              activity.retryCount = 0;
            }
          }
          break;
        case 10:
          if (activity.retryCount == 0) {
            FrameBlock frame10 = new FrameBlock();

            // State 10 resends the same sequence as state 0 but with a wider window: it wraps
            // after more than 20 increments, so about every 21 passes or 1.37 s.
            frame10.sequence = 76; // 0x4C

            frame10.subtype = 0;

            NetServiceClient.getInstance().sendData(frame10.toBytes());

            Logger.log("ActivityUserMidwaySetup", "Get AP-List");

            activity.retryCount++;
          } else {
            activity.retryCount++;

            if (activity.retryCount > 20) {
              activity.retryCount = 0;
            }
          }
          break;
        case 11:
          // An unchanged Wi-Fi setting counts as already done, so the state is skipped to 13 on
          // this pass without sending anything.
          if (!activity.wifiChanged) {
            activity.wifiSet = true;
          }
          if (activity.wifiSet) {
            activity.stateFlag = 13;
          } else if (activity.retryCount == 0) {
            FrameBlock frame11 = new FrameBlock();

            frame11.sequence = 21; // 0x15

            frame11.subtype = (byte) 0xFC; // -4

            ControlPacket controlPacket = new ControlPacket();

            controlPacket.typeCode = 2;
            // mode, read from the 0x0E reply, travels as subCode. The config is serialized into
            // the control body, and the whole packet replaces the frame payload.
            controlPacket.subCode = (byte) activity.mode;

            activity.wifiConfig.writeAuth(controlPacket.body, 0);

            frame11.payload = controlPacket.toBytes();

            NetServiceClient.getInstance().sendData(frame11.toBytes());

            Logger.log("ActivityUserMidwaySetup", "Set Wifi");

            activity.retryCount++;
          } else {
            // Writes wait longer before resending: the wrap comes after 31 passes, about 2.0 s.
            activity.retryCount++;

            if (activity.retryCount > 30) {
              activity.retryCount = 0;
            }
          }
          break;
        case 13:
          // Same skip rule as state 11, driven by boxChanged.
          if (!activity.boxChanged) {
            activity.boxPasswordSet = true;
          }
          if (activity.boxPasswordSet) {
            activity.stateFlag = 14;
          } else if (activity.retryCount == 0) {
            FrameBlock frame13 = new FrameBlock();

            frame13.sequence = 0x15; // 21

            frame13.subtype = (byte) 0xFC; // -4

            ControlPacket controlPacket = new ControlPacket();

            controlPacket.typeCode = -128;
            controlPacket.subCode = (byte) activity.mode;

            // boxConfig must already be loaded by the 0x80 read reply, since it is written here
            // without a null check.
            activity.boxConfig.writeTo(controlPacket.body, 0);

            frame13.payload = controlPacket.toBytes();

            NetServiceClient.getInstance().sendData(frame13.toBytes());

            Logger.log("ActivityUserMidwaySetup", "Set Box-Password");

            activity.retryCount++;
          } else {
            activity.retryCount++;
            if (activity.retryCount > 30) {
              activity.retryCount = 0;
            }
          }
          break;
        case 14:
          // Same skip rule, driven by wirelessChanged. With all three writes skipped, one pass
          // each through 11, 13 and 14 reaches 15.
          if (!activity.wirelessChanged) {
            activity.ssidSet = true;
          }
          if (activity.ssidSet) {
            activity.stateFlag = 15;
          } else if (activity.retryCount == 0) {
            FrameBlock frame14 = new FrameBlock();

            frame14.sequence = 21; // 0x15

            frame14.subtype = -4;

            ControlPacket controlPacket = new ControlPacket();

            controlPacket.typeCode = 16;
            controlPacket.subCode = (byte) activity.mode;

            activity.wirelessConfig.writeChallenge(controlPacket.body, 0);

            frame14.payload = controlPacket.toBytes();

            NetServiceClient.getInstance().sendData(frame14.toBytes());

            Logger.log("ActivityUserMidwaySetup", "Set SSID");

            activity.retryCount++;
          } else {
            activity.retryCount++;

            if (activity.retryCount > 30) {
              activity.retryCount = 0;
            }
          }
          break;
        case 15:
          if (activity.retryCount == 0) {
            FrameBlock frame15 = new FrameBlock();

            // The completion request sets sync to 0. It is acknowledged by the 0x30 reply, which
            // stops this loop.
            frame15.sync = 0;
            frame15.sequence = 47;

            frame15.subtype = 0;

            NetServiceClient.getInstance().sendData(frame15.toBytes());

            Logger.log("ActivityUserMidwaySetup", "Set Complete");

            activity.retryCount++;
          } else {
            activity.retryCount++;
            // The completion request is resent after 61 passes, about 3.97 s.
            if (activity.retryCount > 60) {
              activity.retryCount = 0;
            }
          }
          break;
      }

      if (65L > 0L) {
        try {
          // Sleeping 65 ms sets the pace for every retry window above.
          Thread.sleep(65L);
        } catch (InterruptedException ignored) { }
      }
    }
  }
}
