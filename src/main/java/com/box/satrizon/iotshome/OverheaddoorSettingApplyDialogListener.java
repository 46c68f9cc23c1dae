package com.box.satrizon.iotshome;

import android.content.DialogInterface;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.KeyPair;

/**
 * Confirms leaving the screen. It saves the near toggle locally, then either writes the changed
 * settings to the device or finishes at once.
 */
class OverheaddoorSettingApplyDialogListener implements DialogInterface.OnClickListener {
	final ActivityUserOverheaddoor2Setting activity;
	
	OverheaddoorSettingApplyDialogListener(ActivityUserOverheaddoor2Setting activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Bit 0 of the stored flags mirrors the near toggle; the other bits are kept.
		if (activity.nearChanged) { 
			if (activity.nearToggle.isChecked()) {
				activity.deviceStatus.extraFlag |= 1;
			} else {
				activity.deviceStatus.extraFlag &= ~1;
			}
			activity.deviceStore.saveDevice(activity.deviceStatus);
		}
		
		// Changed device settings are written: the key pair goes out, then the poll thread sends
		// the profile and the link list while the loading dialog waits for the device's reply.
		if (activity.settingsChanged) {
			FrameBlock fbAccId = new FrameBlock();
			fbAccId.channel = 0;
			fbAccId.sequence = -54;
			
			KeyPair kp = new KeyPair();
			activity.device.writeTo(kp);
			fbAccId.payload = kp.toBytes();
			fbAccId.subtype = 51;
			
			NetServiceClient.getInstance().sendData(fbAccId.toBytes());
			
			// Restart the polling thread
			if (activity.workerThread != null && activity.workerThread.isAlive()) {
				activity.workerThread.interrupt();
				activity.paused = true;
				// Wait the thread to finish
				while (activity.workerThread.isAlive()) { }
			}
			activity.workerThread = null;
			activity.paused = false;
			// Resetting both counters makes the new thread send the profile query on its first
			// round.
			activity.lastResult = 0;
			activity.lastStatus = 0;
			// A finished Thread cannot be started again, so a new one is created.
			activity.workerThread = new Thread(activity.refreshTask);
			activity.workerThread.start();
			// The timeout listener must be set before showLoading so it fires when the 8000 ms run
			// out.
			activity.dialogHelper.setTimeoutListener(activity.dialogCallback);
			// 8 seconds
			activity.dialogHelper.showForDuration(8000L);
		} else {
			// With no settings change, the screen closes with result 0 straight away.
			activity.setResult(0);
			activity.finish();
		}
	}

}
