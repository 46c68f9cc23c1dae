/*
 * Runs on connectThread and sends the box login frame with the typed password. Each pass sleeps 60
 * ms; retryCount counts 0 to 20 and wraps, so the frame goes out on one pass in 21, about every
 * 1.26 s. The loop ends when the thread is interrupted or connectPaused is set.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.KeyBlock;
import com.box.satrizon.utility.Logger;

import java.util.Arrays;

class ConnectBoxConnectTask implements Runnable {
	
	final ActivityUserConnectBox activity;
	
	ConnectBoxConnectTask(ActivityUserConnectBox activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		FrameBlock frame;
		KeyBlock keyBlock;
		
		while (true) {
			// An interrupt that arrives during sleep is swallowed, so such a stop is seen only
			// through connectPaused.
			if (Thread.interrupted()) {
				break;
			}
			if (activity.connectPaused) {
				break;
			}
			// Message delay (milliseconds)
			if (60 > 0) {
				try {
					Thread.sleep(60);
				} catch (InterruptedException ex) {
				}
			}
			// Interrupt after message delay
			if (activity.connectPaused) {
				break;
			}
			
			if (activity.retryCount == 0) {
				frame = new FrameBlock();
				frame.sequence = (byte)0x4E;
				
				keyBlock = new KeyBlock();
				// The password bytes in the default charset are cut or zero-padded to exactly 128
				// bytes.
				keyBlock.data = Arrays.copyOf(activity.passwordInput.getText().toString().getBytes(), 128);
				frame.subtype = (byte)0x80;
				frame.payload = keyBlock.toBytes();
				
				NetServiceClient.getInstance().sendData(frame.toBytes());
				Logger.log("ActivityUserConnectIntra", "Start Box-Login");
				
				// Marks a login as sent, so ConnectBoxRecvListener acts on the reply.
				activity.connectCancelled = true;
			}
			
			// Example: after the send at 0 the count rises to 20, then 21 exceeds 20 and wraps to
			// 0, so the next send follows 21 passes later.
			activity.retryCount++;
			if (activity.retryCount > 20) {
				activity.retryCount = 0;
			}
		}
	}
}
