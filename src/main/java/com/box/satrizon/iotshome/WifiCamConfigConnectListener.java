/*
 * Connection callbacks for the Wi-Fi camera screen that drive progressHelper alerts. A completed
 * connection stores node and kind and checks the service status. A status other than 2 or 3 shows
 * the error-mode alert; for kind 2, the boxId goes out through sendDeviceId unless the node is
 * compressed. A failure for the current node and kind either starts a ConnectRetryController or,
 * after a finished one, shows the final disconnect message. Unlike the smart-plug screens, there
 * is no poll worker to stop here.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

/**
 * Connection callbacks for the Wi-Fi camera screen. retryController is the retry controller.
 */
class WifiCamConfigConnectListener implements ConnectListener {
	final ActivityUserWifiCamConfig activity;

	WifiCamConfigConnectListener(ActivityUserWifiCamConfig cfg) {
		activity = cfg;
	}
	
	@Override
	public void onConnectComplete(ChannelSettings node, int kind) {
		if( node != null ) {
			boolean access = true;
			// Clearing retryController lets the next failure start a new retry.
			activity.retryController = null;
			activity.progressHelper.dismissLoading();
			activity.node = node;
			activity.kind = kind;
			int status = NetServiceClient.getInstance().getStatusCode();
			if(status != 2 && status != 3) {
				access = false;
			}
			if( !access ) {
				activity.progressHelper.setPositiveListener(activity.dialogClickListener);
				activity.progressHelper.setNegativeListener(null);
				activity.progressHelper.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));
			}
			else if( activity.kind == 2 ) {
				if( !activity.node.compressed ) {
					activity.sendDeviceId(activity.node.boxId);
				}				
			}
		}
	}

	@Override
	public void onConnectFail(int errcode, ChannelSettings node, int kind) {
		// The guard reads activity.node.boxId, so a node must be stored before any failure
		// arrives. Failures for other boxIds or kinds are ignored.
		if( node != null && node.boxId == activity.node.boxId &&
				activity.kind == kind) {
			// With a finished retryController present, 10000 is added to force the final-error path: 7
			// becomes 10007 and the message for 7 is shown.
			if(activity.retryController != null && !activity.retryController.isRunning() ) {
				errcode = errcode + 10000;
			}
			if( errcode >= 10000 ) {
				activity.progressHelper.dismissLoading();
				activity.progressHelper.setPositiveListener(activity.dialogClickListener);
				activity.progressHelper.setNegativeListener(null);
				String msg = DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), errcode-10000);
				activity.progressHelper.showAlert(true, activity.getString(R.string.dialog_title_message), msg);
			}
			else {
				// A new controller is made only when none is running, and it targets this device's
				// serialLow.
				if( activity.retryController == null || !activity.retryController.isRunning() ) {
					if( !activity.progressHelper.isLoading() ) {
						activity.progressHelper.show();	
					}

					long[] targets = new long[] { activity.device.serialLow };
					activity.retryController = new ConnectRetryController(activity, errcode, 
							activity.node, activity.kind, targets, activity.dataListener, activity.connectListener);
					activity.retryController.start();
				}
			}
		}
	}

	@Override
	public void onLargeDataFail(String arg0, int arg1) {

	}
}
