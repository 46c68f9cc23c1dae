/*
 * Handles connection results for the power-usage screen. On success it stores the new node and
 * kind and clears connectRetry. With status 2 or 3 it resumes by reselecting the current period;
 * otherwise it stops the poll loop and shows an error dialog. A failure for this screen's own node
 * and kind stops the poll loop and then takes one of three paths: it shows a disconnect message,
 * waits for a retry that is still running, or starts a new ConnectRetryController. The positive
 * button of every dialog here runs exitListener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class PowerusedConfig2ConnectListener implements ConnectListener
{
	final ActivityUserSmartplugPowerusedConfig2 activity;
	PowerusedConfig2ConnectListener(ActivityUserSmartplugPowerusedConfig2 parent)
	{
		activity = parent;
	}

	@Override
	public void onConnectComplete(ChannelSettings node, int kind)
	{
		if (node == null) { return; }

		// Clearing connectRetry means the next failure starts a fresh retry instead of being
		// counted as one that already ran.
		activity.connectRetry = null;
		activity.loadingHelper.dismissLoading();

		activity.node = node;
		activity.kind = kind;

		int error = NetServiceClient.getInstance().getStatusCode();
        if (error == 2 || error == 3) {
            activity.logMessage("OK" + activity.node.boxId);
            activity.selectPeriod(activity.periodType);
        } else
        {
			activity.stopRequested = true;
			if (activity.pollThread != null && activity.pollThread.isAlive()) activity.pollThread.interrupt();

			activity.loadingHelper.setPositiveListener(activity.exitListener);
			activity.loadingHelper.setNegativeListener(null);
			activity.loadingHelper.showAlert(true,
					activity.getString(R.string.dialog_title_message),
					activity.getString(R.string.dialog_content_errormode));
		}
	}

	@Override
	public void onConnectFail(int code, ChannelSettings node, int kind) {

		if (node == null) { return; }
		if (node.boxId != activity.node.boxId) { return; }
		if (activity.kind != kind) { return; }

		// stopRequested is set before the interrupt so the poll loop exits.
		activity.stopRequested = true;
		if (activity.pollThread != null && activity.pollThread.isAlive()) activity.pollThread.interrupt();

		// A controller that exists but no longer runs has finished its retry, so 10000 is added to
		// force the error branch: code 3 becomes 10003, and disconnect message 3 is shown.
		if (activity.connectRetry != null && !activity.connectRetry.isRunning()) code += 10000; //A RETRY ALREADY RAN, REPORT THE ERROR

		if (code >= 10000) {
			activity.loadingHelper.dismissLoading();
			activity.loadingHelper.setPositiveListener(activity.exitListener);
			activity.loadingHelper.setNegativeListener(null);
			activity.loadingHelper.showAlert(true,
					activity.getString(R.string.dialog_title_message),
					DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), code - 10000));
		} else if (activity.connectRetry != null && activity.connectRetry.isRunning()) {
            //A RETRY IS STILL RUNNING
		} else {
			//START A RETRY
			if (!activity.loadingHelper.isLoading()) activity.loadingHelper.show();

            // The retry controller gets a one-element array holding only this device's serialLow,
            // plus the activity's data and connect listeners.
            long[] making = new long[]{activity.device.serialLow};
            activity.connectRetry = new ConnectRetryController(activity, code,
                                                    activity.node, activity.kind, making,
                                                    activity.dataListener, activity.connectListener);
            activity.connectRetry.start();
		}
	}

	@Override
	public void onLargeDataFail(String id, int code)
	{
	}
}
