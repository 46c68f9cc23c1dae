/*
 * Reacts to connection results for the video-source screen. A completed connection stores the new
 * node and channel in the activity and warns when the client status code is neither 2 nor 3. A
 * failure on the current node and channel either shows a final disconnect message or starts a
 * ConnectRetryController to retry. A new controller is started only when none is running.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class SetVideoSrcConnectCallback implements ConnectListener {
	/** Field */
	final ActivityUserOverheaddoor2SetVideoSrc src;
	
	/** Constructor */
	SetVideoSrcConnectCallback(ActivityUserOverheaddoor2SetVideoSrc activity) {
		src = activity;
	}
	
	@Override
	public void onConnectComplete(ChannelSettings settings, int ch) {
		// A null settings is ignored; otherwise the retry controller reference is dropped, because
		// the connection has completed.
		if (settings != null) {
			src.taskRunner = null;
			src.dialog.dismissLoading();
			src.node = settings;
			src.kind = ch;
			int code = NetServiceClient.getInstance().getStatusCode();
			if ((code != 2) && (code != 3)) {
				src.dialog.setPositiveListener(src.dialogClickListener);
				src.dialog.setNegativeListener(null);
				src.dialog.showAlert(true, src.getString(R.string.dialog_title_message), src.getString(R.string.dialog_content_errormode));
			}
		}
	}

	@Override
	public void onConnectFail(int code, ChannelSettings settings, int ch) {
		// Failures for another node (compared by boxId) or another channel are ignored.
		if ((settings != null) && (settings.boxId == src.node.boxId) && (src.kind == ch)) {
			if ((src.taskRunner != null) && (!src.taskRunner.isRunning())) {
				// A failure after a controller has finished is final. For example, 5 becomes 10005, and
				// message 5 is shown.
				code += 10000;
			}
			if (code >= 10000) {
				src.dialog.dismissLoading();
				src.dialog.setPositiveListener(src.dialogClickListener);
				src.dialog.setNegativeListener(null);
				src.dialog.showAlert(true, src.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(src.getApplicationContext(), code - 10000));
			} else {
				// Codes below 10000 are retried, but a controller is created only if none exists
				// or the last one has stopped, so repeated failures during a retry do not stack
				// controllers. The loading dialog is shown first unless it is already up.
				if ((src.taskRunner == null) || (!src.taskRunner.isRunning())) {
					if (!src.dialog.isLoading()) {
						src.dialog.show();
					}
					// Only this device's serialLow is handed to the controller as its node list.
					long[] nodes = {src.device.serialLow};
					src.taskRunner = new ConnectRetryController(src, code, src.node, src.kind, nodes, src.deviceListener, src.statusListener);
					src.taskRunner.start();
				}
			}
		}
	}

	@Override
	public void onLargeDataFail(String text, int code) {
		
	}
}
