package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

class MediaConnectListener2 implements ConnectListener {
	final ActivityUserOnvifCamMedia media;
	MediaConnectListener2(ActivityUserOnvifCamMedia activity){
		media = activity;
	}
	@Override
	public void onConnectComplete(ChannelSettings node, int type) {
		// A null node is ignored.
		if (node != null){
			media.connectionHelper = null;
			media.progressDialog.dismissLoading();
			media.node = node;
			media.kind = type;
			ArrayList<DeviceRecord> devices = null;
			if (type == 1)
				devices = media.node.entries;
			else if (type == 3)
				devices = media.node.externalEntries;
			else if (type == 2)
				devices = media.node.serverEntries;
			// Device details are refreshed from the first entry whose serial high and low match.
			if (devices != null)
				for (DeviceRecord device : devices)
					if (device.serialHigh == media.device.serialHigh && device.serialLow == media.device.serialLow){
						media.device.copyFrom(device);
						media.deviceInfo = media.device.copy();
						media.updateTitle();
						break;
					}
			int mode = NetServiceClient.getInstance().getStatusCode();
			// Only status codes 2 and 3 start the worker. Any other code stops it and shows the
			// error-mode message.
			if (mode == 2 || mode == 3){
				// Kind 2 without compression starts in state 1, so the worker sends connect-to-box
				// first.
				if (media.kind == 2 && !media.node.compressed)
					media.commandState = 1;
				media.sendSettingRequest();
				// The old worker is spun on until it dies, which blocks this callback, before a
				// new one starts with cleared flags.
				if (media.worker != null && media.worker.isAlive()){
					media.worker.interrupt();
					media.stopRequested = true;
					while (media.worker.isAlive());
				}
				media.worker = null;
				media.stopRequested = false;
				media.stopCode = 0;
				media.worker = new Thread(media.reconnectTask);
				media.worker.start();
				media.setWakeLock(true);
			}else{
				media.stopRequested = true;
				if (media.worker != null && media.worker.isAlive())
					media.worker.interrupt();
				media.progressDialog.setPositiveListener(media.positiveListener);
				media.progressDialog.setNegativeListener(null);
				media.progressDialog.showAlert(true, media.getString(R.string.dialog_title_message), media.getString(R.string.dialog_content_errormode));
			}
		}
	}
	@Override
	public void onConnectFail(int status, ChannelSettings node, int type) {
		// Failures count only for the current node and kind.
		if (node != null && node.boxId == media.node.boxId && media.kind == type){
			media.stopRequested = true;
			if (media.worker != null && media.worker.isAlive())
				media.worker.interrupt();
			media.cancelStreamRequest();
			if (media.rtsp != null && media.rtsp.isStart())
				media.rtsp.stop();
			media.rtsp = null;
			// A failure after the retry helper has finished is final: 10000 is added so the message
			// shows instead. For example, status 3 becomes 10003, which shows the message for 3.
			if (media.connectionHelper != null && !media.connectionHelper.isRunning())
				status += 10000;
			if (status >= 10000){
				media.progressDialog.dismissLoading();
				media.progressDialog.setPositiveListener(media.positiveListener);
				media.progressDialog.setNegativeListener(null);
				media.progressDialog.showAlert(true, media.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(media.getApplicationContext(), status-10000));
			}else if (media.connectionHelper == null || !media.connectionHelper.isRunning()){
				if (!media.progressDialog.isLoading())
					media.progressDialog.show();
				long[] devices = new long[] { media.device.serialLow };
				media.connectionHelper = new ConnectRetryController(media, status, media.node, media.kind, devices, media.deviceListener, media.statusListener);
				media.connectionHelper.start();
			}
		}
	}
	@Override
	public void onLargeDataFail(String key, int errorCode) {
		// Only negative codes stop the stream. leaving is set so that state 6 sends message 7
		// instead of finishing.
		if (errorCode < 0){
			media.stopStream();
			media.commandState = 4;
			media.stopCode = 0;
			media.leaving = true;
		}
	}
}
