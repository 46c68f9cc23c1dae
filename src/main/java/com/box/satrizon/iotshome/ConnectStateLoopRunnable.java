/*
 * Runs the session's connection steps as a state machine on a worker thread, polled every 50 ms.
 * activity.state holds the step, and activity.stage counts ticks within it. State 1 sends a
 * session key when needed, state 2 registers the media handlers and asks both large-data ports for
 * a stream, and state 3 sends the channel 2 key request and repeats it. State 4 sends the closing
 * request, and state 5 finishes the activity. Hang-up and receive handling also write state, so
 * every write of state is paired with stage 0.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.KeyPacket;
import com.box.satrizon.netservice.Timestamp;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

import java.util.Arrays;

class ConnectStateLoopRunnable implements Runnable {
    final ActivityUserJuPadMedia activity;

    ConnectStateLoopRunnable(ActivityUserJuPadMedia activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // number of 50 ms ticks to wait before a request is repeated
        int retryLimit = 25;
        // Kind 2 waits 60 ticks instead of 25 before a request is repeated.
        if(this.activity.kind == 2) {
            retryLimit = 60;
        }

        // The loop ends when the thread is interrupted or paused is set; several handlers set
        // paused, and state 5 does as well.
        while(!Thread.interrupted() && !this.activity.paused) {
            switch(this.activity.state) {
                case 0:
                    // In state 0 the loop idles until a stop request turns it into the closing
                    // request of state 4.
                    if(this.activity.stopRequested) {
                        this.activity.state = 4;
                        this.activity.stage = 0;
                    }
                    break;
                case 1:
                    if(this.activity.stage <= 0) {
                        ++this.activity.stage;
                        // Only a type 2 device on a node that is not compressed gets the session
                        // key. The state then stays 1 until ReceiveHandler sees reply 123 and
                        // moves it to 2. Any other device goes straight to state 2.
                        if(this.activity.deviceType == 2 && !this.activity.node.compressed) {
                            this.activity.sendSessionKey(this.activity.node.boxId);
                            Logger.log("ActivityUserDoorbellMedia", "server connect-to-box mac:" + this.activity.node.boxId);
                            break;
                        }

                        this.activity.state = 2;
                        this.activity.stage = 0;
                        break;
                    }

                    // Retry timing: with retryLimit 25, stage climbs from 1 to 26 and is then
                    // reset to 0. The request is therefore resent every 27 ticks, about 1.35 s, or
                    // every 62 ticks, about 3.1 s, for kind 2.
                    if(this.activity.stage <= retryLimit) {
                        ++this.activity.stage;
                    } else {
                        this.activity.stage = 0;
                    }
                    break;
                case 2: {
                    // Both large-data ports are registered, then the same request goes to each.
                    // The receive handler waits on both ports for a header.
                    this.activity.registerMediaHandlers();
                    FrameBlock block = new FrameBlock();
                    block.sequence = 104;
                    Timestamp timestamp = new Timestamp();
                    timestamp.timestamp = this.activity.deviceManager.getServerNo();
                    block.payload = timestamp.toBytes();
                    block.subtype = 8;
                    byte[] request = block.toBytes();
                    NetServiceClient.getInstance().sendToHandler(52501, request);
                    NetServiceClient.getInstance().sendToHandler(52500, request);
                    // State 3 follows at once; the loop does not wait for a reply to the stream
                    // request.
                    this.activity.state = 3;
                    this.activity.stage = 0;
                    break;
                }
                case 3: {
                    // First tick of state 3: the key request goes out on the main data channel,
                    // with sequence 3 for isThief sessions and 1 otherwise.
                    if(this.activity.stage <= 0) {
                        ++this.activity.stage;
                        FrameBlock block = new FrameBlock();
                        block.channel = 2;
                        if(this.activity.isThief) {
                            block.sequence = 3;
                        } else {
                            block.sequence = 1;
                        }

                        KeyPacket keyPacket = new KeyPacket();
                        // serialHigh carries the node's boxId rather than the device's
                        // serialHigh.
                        keyPacket.header.serialHigh = this.activity.node.boxId;
                        keyPacket.header.serialLow = this.activity.device.serialLow;
                        keyPacket.header.serialCode = this.activity.device.serialCode;
                        keyPacket.header.serialType = this.activity.device.serialType;
                        keyPacket.reserve = 2;
                        keyPacket.kind = -1;
                        keyPacket.sessionKey = this.activity.deviceManager.getServerNo();
                        // Arrays.copyOf pads the address text with zero bytes or cuts it to 16
                        // bytes, so a 12-byte address string gains four zero bytes.
                        byte[] address = NetworkUtils.getLocalIpAddress(this.activity.getApplicationContext()).getBytes();
                        keyPacket.token = Arrays.copyOf(address, 16);
                        block.payload = keyPacket.serialize();
                        block.subtype = 49;
                        NetServiceClient.getInstance().sendData(block.toBytes());
                        break;
                    }

                    // The request repeats until a ReceiveHandler reply moves the state to 0,
                    // either on an answer or on a wait reply.
                    if(this.activity.stage <= retryLimit) {
                        ++this.activity.stage;
                    } else {
                        this.activity.stage = 0;
                    }
                    break;
                }
                case 4: {
                    // Closing request: the same key packet as state 3 but with sequence 5, sent
                    // once. stopRequested then halts the decode loop and the receive handler, and
                    // state 5 finishes the activity on the next tick.
                    FrameBlock block = new FrameBlock();
                    block.channel = 2;
                    block.sequence = 5;
                    KeyPacket keyPacket = new KeyPacket();
                    keyPacket.header.serialHigh = this.activity.node.boxId;
                    keyPacket.header.serialLow = this.activity.device.serialLow;
                    keyPacket.header.serialCode = this.activity.device.serialCode;
                    keyPacket.header.serialType = this.activity.device.serialType;
                    keyPacket.reserve = 2;
                    keyPacket.kind = -1;
                    keyPacket.sessionKey = this.activity.deviceManager.getServerNo();
                    byte[] address = NetworkUtils.getLocalIpAddress(this.activity.getApplicationContext()).getBytes();
                    keyPacket.token = Arrays.copyOf(address, 16);
                    block.payload = keyPacket.serialize();
                    block.subtype = 49;
                    NetServiceClient.getInstance().sendData(block.toBytes());
                    this.activity.stopRequested = true;
                    this.activity.state = 5;
                    this.activity.stage = 0;
                    break;
                }
                case 5:
                    // Setting paused makes the loop exit after this pass.
                    this.activity.state = 0;
                    this.activity.stage = 0;
                    this.activity.paused = true;
                    this.activity.loadingView.dismissLoading();
                    this.activity.finish();
                    break;
                default:
                    break;
            }

            // The 50 ms sleep is the tick that stage counts, and an interrupt during it ends the
            // loop.
            if(!this.activity.paused) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    break;
                }
                continue;
            }
            break;
        }

    }
}
