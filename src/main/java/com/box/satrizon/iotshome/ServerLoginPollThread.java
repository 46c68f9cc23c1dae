/*
 * Runs the login exchange on a background thread. It pads the typed name to 48 bytes and the
 * password to 128, then loops about every 65 ms. When loginState is 0 it sends the frame chosen by
 * attempts; otherwise it counts loginState up and wraps it so the frame is sent again. The
 * receiver moves attempts from 0 to 1, and the loop ends once cancelled is set or the thread is
 * interrupted.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.KeyBlockA;
import com.box.satrizon.netservice.KeyBlockB;
import com.box.satrizon.utility.Logger;

import java.util.Arrays;

class ServerLoginPollThread implements Runnable {
    final ActivityUserServerLogin activity;

    ServerLoginPollThread(ActivityUserServerLogin activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        byte[] name;
        // getBytes uses the platform default charset. copyOf truncates longer input and pads
        // shorter input with zero bytes.
        name = activity.serverNameField.getText().toString().getBytes();
        name = Arrays.copyOf(name, 48);  // 拉長字串陣列
        byte[] pass;
        pass = activity.passwordField.getText().toString().getBytes();
        pass = Arrays.copyOf(pass, 128);

        // From here on, connection failures and error modes show alerts on the login screen.
        activity.loginSent = true;

        while(!Thread.interrupted() && !activity.cancelled) {
            if(activity.loginState == 0) {
                switch(activity.attempts) {
                    case 0:
                        FrameBlock createServerFrame = new FrameBlock();

                        createServerFrame.channel = 0x00;
                        createServerFrame.sequence = 0x40;

                        KeyBlockB createServerKey = new KeyBlockB();

                        createServerKey.sessionId = 4;
                        createServerKey.keyA = name;
                        createServerKey.keyB = pass;
                        createServerKey.keyC = activity.session.getLoginIdentity();

                        // payload length
                        createServerFrame.subtype = -8;

                        createServerFrame.payload = createServerKey.toBytes();

                        NetServiceClient client = NetServiceClient.getInstance();
                        byte[] rawData = createServerFrame.toBytes();
                        client.sendData(rawData, activity.node, 2);

                        Logger.log("ActivityUserServerLogin", "Start Server-Login");

                        // connected lets the receiver act on the 0x41 and 0x71 replies.
                        activity.connected = true;
                        break;
                    case 1:
                        FrameBlock frame = new FrameBlock();

                        frame.channel = 0x00;
                        frame.sequence = 0x72;

                        KeyBlockA key = new KeyBlockA();

                        key.sessionId = 2;
                        key.keyA = name;
                        key.keyB = pass;

                        // payload length
                        frame.subtype = -72;

                        frame.payload = key.toBytes();

                        NetServiceClient client2 = NetServiceClient.getInstance();
                        byte[] data = frame.toBytes();
                        client2.sendData(data, activity.node, 2);

                        Logger.log("ActivityUserServerLogin", "Start Get-BoxList");

                        // loggedIn lets the receiver act on the 0x73 reply.
                        activity.loggedIn = true;
                        break;
                }
                activity.loginState += 1;
            }
            else {
                // A cycle is one send pass at state 0, then states 1 to 25 each add one, and 25
                // wraps to 0. That makes 26 passes of 65 ms, about 1690 ms between sends.
                activity.loginState += 1;
                if(activity.loginState > 25) {
                    activity.loginState = 0;
                }
            }
            long sleepLen = 65;
            if(sleepLen > (long) 0) {
                try {
                    Thread.sleep(sleepLen);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if(activity.cancelled)
                break;
        }
    }
}
