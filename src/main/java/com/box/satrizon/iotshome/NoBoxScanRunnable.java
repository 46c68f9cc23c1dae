/*
 * One-shot scan for the no-box main screen. It asks the net client to sync and sends a login frame
 * when a server name is stored. After waiting 600 ms, it sends node info requests and device
 * queries for own nodes, then external nodes, then server nodes.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.KeyBlockA;

import java.util.ArrayList;
import java.util.Arrays;

class NoBoxScanRunnable implements Runnable {
	final ActivityUserNoBoxMain activity;
	
	NoBoxScanRunnable(ActivityUserNoBoxMain initActivity) {
		activity = initActivity;
	}
	
	@Override
	public void run() {
		NetServiceClient netClient = NetServiceClient.getInstance();
		netClient.requestSync();

		String userName = activity.serverSession.getServerName(), 
				password = activity.serverSession.getServerPassword();
		// The login frame is sent only when the stored server name is not empty.
		if (!userName.equals("")) {
			FrameBlock frameFive = new FrameBlock();
			frameFive.channel = 0x00;
			frameFive.sequence = 0x72;

			KeyBlockA aFive = new KeyBlockA();
			aFive.sessionId = 2;
			// Arrays.copyOf pads with zero bytes or truncates to a fixed 48 and 128 bytes. A
			// 5-byte name gets 43 trailing zeros. getBytes uses the platform default charset.
			aFive.keyA = Arrays.copyOf(userName.getBytes(), 48);
			aFive.keyB = Arrays.copyOf(password.getBytes(), 128);
			frameFive.payload = aFive.toBytes();

			frameFive.subtype = -72;
			ChannelSettings empty = new ChannelSettings();
			netClient.sendData(frameFive.toBytes(), empty, 0x02);
		}
		
		try {
			// An interrupt during the pause is swallowed; the queries below are still sent.
			Thread.sleep(600);
		} catch (InterruptedException e) {}
		
		for (ChannelSettings nd : (ArrayList<ChannelSettings>)activity.ownNodes) {
			activity.sendNodeInfoRequest(nd, 1);
			activity.sendDeviceQuery(nd);
		}
		
		for (ChannelSettings nd : (ArrayList<ChannelSettings>)activity.externalNodes) {
			activity.sendNodeInfoRequest(nd, 3);
			activity.sendDeviceQuery(nd);
		}

		// Server nodes get one node info request of kind 2 with a null node, then each server node
		// gets a device query.
		activity.sendNodeInfoRequest(null, 2);
		for (ChannelSettings nd : (ArrayList<ChannelSettings>)activity.serverNodes) {
			activity.sendDeviceQuery(nd);
		}
	}
}
