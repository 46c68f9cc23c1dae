/*
 * Background loop that drives the config screen's link to the camera device through the activity's
 * exitStage and exitCount fields, waking every 50 ms. While connected it resends a kind 6 token
 * built from the camera's serial header and the phone's local IP. Once backPending is seen it
 * stops the stream, sends kind 7 then kind 5, and either finishes the activity with the device or
 * asks the UI to show a connection error. The stopping flag ends the loop and is shared with the
 * timeout watcher and the cancel dialog.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Token;
import com.box.satrizon.utility.NetworkUtils;

import java.util.Arrays;

/**
 * 設備端連線狀態機: 連線中週期發送 kind 6 指令; 離開時發送 kind 7 與 kind 5 後結束頁面。
 * 條件: backPending 為真時進入離開流程。
 */
final class OverheaddoorConnectLoop implements Runnable {

	final ActivityUserOverheaddoor2Config activity;
	OverheaddoorConnectLoop(ActivityUserOverheaddoor2Config activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (!Thread.interrupted()) {

			// Checked first so a flag set from another thread stops the loop before any further
			// packets go out.
			if (activity.stopping) {

				break;
			}

			// exitStage 1 moves to 2 and then to 3 when a camera device exists, and to 0 when none
			// does. State 3 repeats kind 6. States 4, 5 and 6 form the exit path. State 0 only
			// watches backPending.
			switch (activity.exitStage) {
			case 0:
				if (activity.backPending) {

					activity.exitStage = 4;
					activity.exitCount = 0;
				}
				break;
			case 1:
				if (activity.cameraDevice != null) {
					activity.exitStage = 2;
					activity.exitCount = 0;
				} else activity.exitStage = 0;
				break;
			case 2:
				activity.exitStage = 3;
				activity.exitCount = 0;
				break;
			case 3:
				if (activity.cameraDevice == null) {
					activity.exitStage = 0;
					activity.exitCount = 0;
				} else {
					// exitCount paces the resend: a send sets it to 1, it then counts up one per
					// 50 ms pass to 71 and resets to 0 on the next pass, so kind 6 goes out once
					// every 72 passes, about 3.6 s plus send time.
					if (activity.exitCount > 0) {
						if (activity.exitCount > 70) activity.exitCount = 0;
						else activity.exitCount = activity.exitCount + 1;
					} else {
						activity.exitCount = activity.exitCount + 1;
						FrameBlock frame = new FrameBlock();
						frame.sequence = 0x60;
						Token token = new Token();
						token.header.serialHigh = activity.cameraDevice.serialHigh;
						token.header.serialLow = activity.cameraDevice.serialLow;
						token.header.serialType = activity.cameraDevice.serialType;
						token.header.serialCode = activity.cameraDevice.serialCode;
						token.kind = 6;
						// The IP string's bytes fill a 24-byte field, zero-padded when shorter and
						// cut when longer.
						token.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(activity).getBytes(), 24);
						// tail encodes connectMode: 0 gives 0x01, 1 gives 0x02, any other value
						// gives 0x00.
						if (activity.connectMode == 0) token.tail = 0x01;
						else if (activity.connectMode == 1) token.tail = 0x02;
						else token.tail = 0x00;
						frame.payload = token.toBytes();
						// Sequence 0x60 and subtype 45 are the same for the kind 6, 7 and 5
						// packets.
						frame.subtype = 45;
						NetServiceClient.getInstance().sendData(frame.toBytes());
					}
				}
				break;
			case 4:
				// The stream is stopped before any exit packet, whether or not a camera device is
				// set.
				activity.stopStream();
				// Without a camera device there is no serial header to address packets with, so
				// state 5 is skipped.
				if (activity.cameraDevice == null) {
					activity.exitStage = 6;
					activity.exitCount = 0;
				} else {
					activity.exitStage = 5;
					activity.exitCount = 0;
				}
				break;
			case 5:
				if (activity.cameraDevice == null) {
					activity.exitStage = 6;
					activity.exitCount = 0;
				} else {
					FrameBlock frame = new FrameBlock();
					frame.sequence = 0x60;
					Token token = new Token();
					token.header.serialHigh = activity.cameraDevice.serialHigh;
					token.header.serialLow = activity.cameraDevice.serialLow;
					token.header.serialType = activity.cameraDevice.serialType;
					token.header.serialCode = activity.cameraDevice.serialCode;
					token.kind = 0x07;
					token.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(activity).getBytes(), 24);
					if (activity.connectMode == 0) token.tail = 0x01;
					else if (activity.connectMode == 1) token.tail = 0x02;
					else token.tail = 0x00;
					frame.payload = token.toBytes();
					frame.subtype = 45;
					NetServiceClient client = NetServiceClient.getInstance();
					client.sendData(frame.toBytes());
					// 同一封包改為 kind 5 再送一次
					token.kind = 0x05;
					frame.payload = token.toBytes();
					client.sendData(frame.toBytes());
					activity.exitStage = 6;
					activity.exitCount = 0;
				}
				break;
			case 6:
				// exitStage is reset so that a later run starts idle. stopping and exitCancelled
				// end this loop and also the timeout watcher.
				activity.exitStage = 0;
				activity.exitCount = 0;
				// Setting stopping makes the check after the switch break the loop on this same
				// pass.
				activity.stopping = true;
				activity.exitCancelled = true;
				activity.activityHelper.dismissLoading();
				// When busy is set the activity stays open and message 7 shows the
				// connection-failure alert; otherwise the device is returned with RESULT_OK and
				// the screen closes.
				if (activity.busy) {
					activity.mHandler.sendEmptyMessage(7);
					activity.stopping = true;
				} else {
					activity.notified = true;
					Intent resultIntent = new Intent();
					resultIntent.putExtra("DEVICE", activity.device);
					activity.setResult(Activity.RESULT_OK, resultIntent);
					activity.finish();
				}
				break;
			}

			// Checked again after the switch so a stop requested during this pass, including by
			// state 6, ends the loop without sleeping.
			if (activity.stopping) break;
			try {
				// An interrupt during the sleep breaks out of the loop; one arriving between
				// passes is caught by the while test.
				Thread.sleep(50);
			} catch (InterruptedException e) { break; }
		}
	}
}
