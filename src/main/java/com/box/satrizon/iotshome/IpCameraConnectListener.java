/*
 * Reacts to connection results for the IP camera screen. A failure for the screen's box and kind
 * stops streaming and then either starts a ConnectRetryController or, once a finished controller
 * marks the failure final, shows the disconnect message. A completed connection drops the
 * controller, adopts the new node and kind, and shows the error-mode alert when the service status
 * is 1.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class IpCameraConnectListener implements ConnectListener {
	final ActivityUserOverheaddoor2VSrcIPCamera ipCamera;
	
	IpCameraConnectListener(ActivityUserOverheaddoor2VSrcIPCamera ipCamera) {
		this.ipCamera = ipCamera;
	}
	
	@Override
	public void onConnectFail(final int reason, ChannelSettings node, int kind) {
		// Failures for another box or kind are ignored. Because this reads ipCamera.node.boxId,
		// node must be set before any failure arrives.
		if(node == null || node.boxId != ipCamera.node.boxId || ipCamera.kind != kind)
			return;
		
		// stopped is set before the interrupt because IpCameraKeepAliveTask swallows
		// InterruptedException. The flag is what actually ends its loop.
		ipCamera.stopped = true;
		
		if(ipCamera.streamThread != null && ipCamera.streamThread.isAlive())
			ipCamera.streamThread.interrupt();
		
		// Same offset as the DVR screen: reason 5 after a retry becomes 10005, and code 5 is
		// shown at once.
		int loadingReason = reason;
		
		if(ipCamera.streamHelper != null && !ipCamera.streamHelper.isRunning())
			loadingReason += 10000;
		
		if(loadingReason >= 10000) {
			ipCamera.loadingDialog.dismissLoading();
			ipCamera.loadingDialog.setPositiveListener(ipCamera.dialogCancelListener);
			ipCamera.loadingDialog.setNeutralListener(null);
			ipCamera.loadingDialog.showAlert(
			  true, 
			  ipCamera.getString(R.string.dialog_title_message),
			  DisconnectMessages.getDisconnectMessage(ipCamera.getApplicationContext(), loadingReason - 10000));
		} else {
			// A controller that is still running handles the retry itself, so no second one is
			// started.
			if(ipCamera.streamHelper != null && ipCamera.streamHelper.isRunning())
				return;
			
			if(!ipCamera.loadingDialog.isLoading())
				ipCamera.loadingDialog.show();
			
			long [] deviceId = { ipCamera.device.serialLow };
			ipCamera.streamHelper = new ConnectRetryController(
									ipCamera,
									loadingReason,
									ipCamera.node,
									ipCamera.kind,
									deviceId,
									ipCamera.deviceListener,
									ipCamera.deviceErrorListener);
			ipCamera.streamHelper.start();
		}
	}

	@Override
	public void onConnectComplete(ChannelSettings node, int kind) {
		if(node == null)
			return;
		
		// With the controller gone, the next failure counts as a first failure and is retried
		// instead of being shown at once.
		ipCamera.streamHelper = null;
		ipCamera.loadingDialog.dismissLoading();
		ipCamera.node = node;
		ipCamera.kind = kind;
		
		int status = NetServiceClient.getInstance().getStatusCode();
		
		// Status 1 stops streaming and shows the error-mode alert. Any other status leaves the
		// screen running.
		if(status == 1) {
			ipCamera.stopped = true;
			
			if(ipCamera.streamThread != null && ipCamera.streamThread.isAlive())
				ipCamera.streamThread.interrupt();
			
			ipCamera.loadingDialog.dismissLoading();
			ipCamera.loadingDialog.setPositiveListener(ipCamera.dialogCancelListener);
			ipCamera.loadingDialog.setNegativeListener(null);
			ipCamera.loadingDialog.setNeutralListener(null);
			ipCamera.loadingDialog.showAlert(true, ipCamera.getString(R.string.dialog_title_message), ipCamera.getString(R.string.dialog_content_errormode));
		}
	}

	@Override
	public void onLargeDataFail(String arg0, int arg1) {
		// Not used
	}

}
