/*
 * Connection callbacks for the temperature-config screen. A completed connection stores node and
 * kind, clears loadingHelper and checks the service status. A status other than 2 or 3 stops
 * polling and shows the error-mode alert; for kind 2, the boxId is sent through sendTimestamp
 * unless the node is compressed. A failure for the current node and kind stops polling and either
 * starts a ConnectRetryController or, after retries have ended, shows the final disconnect
 * message.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class SmartplugTemperconfigConnectListener implements ConnectListener {
	final ActivityUserSmartplugTemperconfig activity;
	
	SmartplugTemperconfigConnectListener(ActivityUserSmartplugTemperconfig act) {
		this.activity = act;
	}
	
	@Override
	public void onConnectComplete(ChannelSettings node,
			int kind) {
		if( node != null ) {
			boolean access = true;
			// Clearing loadingHelper makes a later failure count as a fresh one, so it starts a
			// new retry instead of being made final.
			activity.loadingHelper = null;
			activity.dialogHelper.dismissLoading();
			activity.node = node;
			activity.kind = kind;
			int status = NetServiceClient.getInstance().getStatusCode();
			if(status != 2 && status != 3) {
				access = false;
			}
			if( !access ) {
				activity.paused = true;
				if(activity.worker !=null && activity.worker.isAlive()) {
					activity.worker.interrupt();
				}
				activity.dialogHelper.dismissLoading();
				activity.dialogHelper.setPositiveListener(activity.dialogListener);
				activity.dialogHelper.setNegativeListener(null);
				activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));
			}
			else if( activity.kind == 2 ) {
				if( !activity.node.compressed ) {
					activity.sendTimestamp(activity.node.boxId);
				}				
			}
		}
	}

	@Override
	public void onConnectFail(int errcode,
			ChannelSettings node, int kind) {
		// Only failures whose node has the same boxId as activity.node, and whose kind matches,
		// are handled. activity.node must already be set by then.
		if( node != null && node.boxId == activity.node.boxId &&
				activity.kind == kind) {
			activity.paused = true;
			if(activity.worker!=null && activity.worker.isAlive()) {
				activity.worker.interrupt();
			}
			// A finished retry controller makes the failure final: 10000 is added, so 5 becomes
			// 10005 and the message for 5 is shown.
			if(activity.loadingHelper != null && !activity.loadingHelper.isRunning() ) {
				errcode = errcode + 10000;
			}
			if( errcode >= 10000 ) {
				activity.dialogHelper.dismissLoading();
				activity.dialogHelper.setPositiveListener(activity.dialogListener);
				activity.dialogHelper.setNegativeListener(null);
				String msg = DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), errcode-10000);
				activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), msg);
			}
			else {
				// While a controller is still running, further failures are left to it. The
				// loading dialog is shown only if it is not already up.
				if( activity.loadingHelper == null || !activity.loadingHelper.isRunning() ) {
					if( !activity.dialogHelper.isLoading() ) {
						activity.dialogHelper.show();	
					}

					long[] targets = new long[] { activity.device.serialLow };
					activity.loadingHelper = new ConnectRetryController(activity, errcode, 
							activity.node, activity.kind, targets, activity.dataListener, activity.statusListener);
					activity.loadingHelper.start();
				}
			}
		}
	}

	@Override
	public void onLargeDataFail(String arg0, int arg1) {

	}
}
