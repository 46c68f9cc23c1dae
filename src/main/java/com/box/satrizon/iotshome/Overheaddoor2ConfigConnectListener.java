package com.box.satrizon.iotshome;

import android.widget.Toast;

import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 連線閘道: 連線成功 onConnectComplete -> 更新設備資料/建串流或啟動連線狀態機; 失敗 onConnectFail -> 委派 ConnectRetryController。
 */
final class Overheaddoor2ConfigConnectListener implements com.box.satrizon.connection.ConnectListener {

	final ActivityUserOverheaddoor2Config activity;
	Overheaddoor2ConfigConnectListener(ActivityUserOverheaddoor2Config activity) {
		this.activity = activity;
	}

	public void onConnectFail(int state, ChannelSettings channelSettings, int connectMode) {
		long[] ids;
		if (channelSettings == null) return;
		// Failures for another node (a different boxId) or another connect mode are ignored, so
		// stale callbacks do not tear down this screen.
		if (channelSettings.boxId != activity.node.boxId || activity.kind != connectMode) return;
		// The flags are set before the interrupts, so threads that stop on interrupt also see
		// stopping.
		activity.exitCancelled = true;
		activity.stopping = true;
		if (activity.pollThread != null && activity.pollThread.isAlive()) activity.pollThread.interrupt();
		if (activity.exitThread != null && activity.exitThread.isAlive()) activity.exitThread.interrupt();
		if (activity.workerThread != null && activity.workerThread.isAlive()) activity.workerThread.interrupt();
		activity.stopStream();
		// Once a retry controller has finished, any later failure gets 10000 added and is shown as
		// a message. For example, state 3 becomes 10003, and the message for 3 is displayed.
		if (activity.messageHelper != null && !activity.messageHelper.isRunning()) state += 10000;
		if (state >= 10000) {
			activity.activityHelper.dismissLoading();
			activity.activityHelper.setPositiveListener(activity.cancelListener);
			activity.activityHelper.setNegativeListener(null);
			activity.activityHelper.showAlert(true, activity.getString(R.string.dialog_title_message),
				DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), state - 10000));
		} else if (activity.messageHelper == null || !activity.messageHelper.isRunning()) {
			// Otherwise a new ConnectRetryController starts, but only if none is running. Its
			// single id is the device's serialLow.
			if (!activity.activityHelper.isLoading()) activity.activityHelper.show();
			ids = new long[1];
			ids[0] = activity.device.serialLow;
			activity.messageHelper = new ConnectRetryController(activity,
					state, activity.node, activity.kind, ids,
					activity.mDataListener, activity.mConnectListener);
			activity.messageHelper.start();
		}
	}

	@Override
	public void onConnectComplete(ChannelSettings nodeSettings, int connectMode) {
		ArrayList<DeviceRecord> records = null;
		if (nodeSettings == null) return;
		DeviceRecord record;
		// A successful connect drops the retry controller and adopts the new node and mode.
		activity.messageHelper = null;
		activity.activityHelper.dismissLoading();
		activity.node = nodeSettings;
		activity.kind = connectMode;
		NetServiceClient client = NetServiceClient.getInstance();
		// reloadRequested skips exactly one record refresh and is then cleared. Otherwise the
		// device is refreshed from the list for the mode (1 entries, 3 externalEntries, 2 serverEntries),
		// matched on serialHigh and serialLow, and deviceBackup is snapshotted from it.
		if (!activity.reloadRequested) {
			if (connectMode == 1) records = activity.node.entries;
			else if (connectMode == 3) records = activity.node.externalEntries;
			else if (connectMode == 2) records = activity.node.serverEntries;
			if (records != null) {
				for (Iterator<DeviceRecord> iterator = records.iterator(); iterator.hasNext();) {
					record = iterator.next();
					if (record.serialHigh == activity.device.serialHigh && record.serialLow == activity.device.serialLow) {
						activity.device.copyFrom(record);
						activity.deviceBackup = activity.device.copy();
						activity.refreshViews();
						break;
					}
				}
			}
		} else activity.reloadRequested = false;
		int statusCode = client.getStatusCode();
		// Any status other than 2 or 3 shows an error-mode message, but setup still continues
		// below.
		if (statusCode != 2 && statusCode != 3) {
			activity.activityHelper.setPositiveListener(activity.cancelListener);
			activity.activityHelper.setNegativeListener(null);
			activity.activityHelper.showAlert(true, activity.getString(R.string.dialog_title_message),
					activity.getString(R.string.dialog_content_errormode));
		}
		// In connectMode 0 the camera is reached directly. serialCode 0x13 uses altIpAddress and
		// other codes use ipAddress.
		if (activity.connectMode == 0) {
			if (activity.cameraDevice != null) {
				if (activity.cameraDevice.serialCode == 0x13) {
					if (!activity.startCameraStream(activity.cameraDevice.cameraHost))
						Toast.makeText(activity.getApplicationContext(), "連結失敗", Toast.LENGTH_SHORT).show();
				} else if (!activity.startStream(activity.cameraDevice.textY))
					Toast.makeText(activity.getApplicationContext(), "連結失敗", Toast.LENGTH_SHORT).show();
				activity.setWakeLockHeld(true);
			}
			activity.sendStatusQueries();
		} else {
			// The presence keep-alive runs only for kind 2 nodes that are not compressed.
			if (activity.kind == 2 && !activity.node.compressed)
				activity.sendLongValue(activity.node.boxId);
			activity.sendStatusQueries();
			if (activity.cameraDevice != null) {
				// The old loop is stopped and waited on before stopping is cleared, so it cannot
				// see the cleared flag and keep running.
				if (activity.pollThread != null && activity.pollThread.isAlive()) {
					activity.pollThread.interrupt();
					activity.stopping = true;
					while (activity.pollThread.isAlive()) {}
				}
				// exitStage 1 makes the new loop begin its start sequence.
				activity.exitStage = 1;
				activity.pollThread = null;
				activity.stopping = false;
				activity.exitCount = 0;
				activity.pollThread = new Thread(activity.connectTask);
				activity.pollThread.start();
			}
		}
	}

	@Override
	public void onLargeDataFail(String error, int code) {
		// Only negative codes or 51501 trigger an exit. exitStage 4 drives the loop's exit path,
		// and busy makes its last step post message 7 instead of finishing.
		if (code >= 0 && code != 51501) return;
		activity.stopStream();
		activity.exitStage = 4;
		activity.exitCount = 0;
		activity.busy = true;
	}
}
