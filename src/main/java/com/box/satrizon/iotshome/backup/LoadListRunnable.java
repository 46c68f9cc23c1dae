/*
 * Loads device lists on a background thread. It first asks the client to sync and, if a username
 * is stored, sends the stored account. After a 600 ms wait it requests device lists. Each main
 * node is queried with kind 1 and each external node with kind 3, and each is then marked with
 * setResponseRequest. A single kind-2 request without a node covers the server, and each server
 * node is only marked.
 */
package com.box.satrizon.iotshome.backup;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.KeyBlockA;

import java.util.ArrayList;
import java.util.Arrays;

// =============================================================
// LoadListThread
// =============================================================
class LoadListRunnable implements Runnable {
    final ActivityUserNoBoxMain_org activity;

    LoadListRunnable(ActivityUserNoBoxMain_org activity) {
		this.activity = activity;
	}

	public void run() {
		NetServiceClient client = NetServiceClient.getInstance();
		
		client.requestSync();		
		String username = activity.serverSession.getUsername(); 
		String password = activity.serverSession.getPassword();
		// An empty stored username skips the account frame entirely.
		if (!username.equals("")) {
			// send the stored account to the server
			FrameBlock frame = new FrameBlock();
			frame.channel = 0;
			frame.sequence = 0x72;
			KeyBlockA keypair = new KeyBlockA();
			keypair.sessionId = 2;
			// Username and password are zero-padded or cut to fixed 48- and 128-byte fields.
			keypair.keyA = Arrays.copyOf(username.getBytes(), 48);
			keypair.keyB = Arrays.copyOf(password.getBytes(), 128);
			frame.payload = keypair.toBytes();
			frame.subtype = (byte)0xB8; 
			byte[] buffer = frame.toBytes();
			client.sendData(buffer, null, 2);
		}
		
		try {
			Thread.sleep(600); // 等待接收清單
		} 
		catch (InterruptedException ex) {
		}
		
		for (ChannelSettings set: (ArrayList<ChannelSettings>) activity.mainNodes) {
			activity.requestDeviceList(set, 1);
			activity.setResponseRequest(set);
		}
		for (ChannelSettings set: (ArrayList<ChannelSettings>) activity.externalNodes) {
			activity.requestDeviceList(set, 3);
			activity.setResponseRequest(set);
		}
		// The null node makes this one request stand for all server nodes, which are only marked
		// below.
		activity.requestDeviceList(null, 2);
		for (ChannelSettings set: (ArrayList<ChannelSettings>) activity.serverNodes) 
			activity.setResponseRequest(set);
	}
}
