/*
 * Reacts to connection outcomes for the power-config activity. On success it stores the remote
 * node and connection kind and clears the retry controller; with status 2 or 3 over kind 2 on an
 * uncompressed node it sends a command for the node's boxId, and any other status stops polling
 * and shows an error alert. On a failure for the current node and kind it stops polling, then
 * either shows a disconnect message or starts a ConnectRetryController that reports back through
 * the activity's resultCallback and statusCallback.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;

class PowerconfigConnectCallback implements ConnectListener {
	
	final ActivityUserSmartplugPowerconfig activity;
	
	PowerconfigConnectCallback(ActivityUserSmartplugPowerconfig mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onConnectComplete(ChannelSettings remote, int connectionKind) {
		// A null remote is ignored entirely, so the loading dialog stays up and the stored node
		// and kind are unchanged.
		if(remote == null)
			return;
		
		// Clearing taskHelper marks that no retry is pending; onConnectFail checks this field
		// before it creates a new controller.
		activity.taskHelper = null;
		activity.dialogHelper.dismissLoading();
		activity.deviceNode = remote;
		activity.kind = connectionKind;
		
		int status;
		status = NetServiceClient.getInstance().getStatusCode();
		if(status == 2 || status == 3) {
			
			if(activity.kind == 2 &&
					!activity.deviceNode.compressed) {
				activity.sendCommand(activity.deviceNode.boxId);
			}
			
		} else {
			// paused is set before the interrupt so the poll loop's condition fails even if the
			// interrupt is consumed inside its sleep.
			activity.paused = true;
			if(activity.pollThread != null && activity.pollThread.isAlive())
				activity.pollThread.interrupt();
			
			activity.dialogHelper.dismissLoading();
			activity.dialogHelper.setPositiveListener(activity.dismissListener);
			activity.dialogHelper.setNegativeListener(null);
			activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));
			return;
		}
	}

	@Override
	public void onLargeDataFail(String sessionID, int errorCode) {
	}

	@Override
	public void onConnectFail(int errorCode, ChannelSettings remote, int connectionKind) {
		// Failures for another node (by boxId) or another connection kind are ignored.
		if(remote == null || remote.boxId != activity.deviceNode.boxId || activity.kind != connectionKind)
			return;
		
		// As on success-with-bad-status, polling is stopped first so no more poll packets go out
		// while the failure is handled.
		activity.paused = true;
		if(activity.pollThread != null && activity.pollThread.isAlive())
			activity.pollThread.interrupt();
		
		// Once a retry controller has finished, the code is shifted by 10000 so the failure is shown
		// instead of retried. The message uses the unshifted code, e.g. 3 → 10003 → message 3.
		if(activity.taskHelper != null && !activity.taskHelper.isRunning())
			errorCode += 10000;
		
		// Codes passed in at 10000 or above also go straight to the alert, with 10000 removed
		// before the message lookup.
		if(errorCode >= 10000) {
			activity.dialogHelper.dismissLoading();
			activity.dialogHelper.setPositiveListener(activity.dismissListener);
			activity.dialogHelper.setNegativeListener(null);
			activity.dialogHelper.showAlert(true, 
					activity.getString(R.string.dialog_title_message), 
					DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 
							errorCode - 10000));
			return;
		}
		
		// A finished controller has already led to the alert above, so by here a controller is
		// created only when none exists; a running one is left to carry on.
		if(activity.taskHelper == null || !activity.taskHelper.isRunning()) {
			if(!activity.dialogHelper.isLoading())
				activity.dialogHelper.show();
			
			long[] ids;
			ids = new long[1];
			// The retry controller gets a single id, the plug's serialLow.
			ids[0] = activity.plugData.serialLow;
			
			activity.taskHelper = new ConnectRetryController(
					activity, 
					errorCode,
					activity.deviceNode, 
					activity.kind, 
					ids, 
					activity.resultCallback, 
					activity.statusCallback);
			activity.taskHelper.start();
		}
	}
	
}
