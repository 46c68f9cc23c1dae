/*
 * Handles connection results for the power-usage screen. On success it stores node and dataKind
 * and drops powerHelper. With status 2 or 3 it reselects the current range; otherwise it stops the
 * loader loop and shows an error dialog. On a failure for this screen's node and kind it stops the
 * loader loop and then takes one of three paths: it shows a disconnect message, waits for a
 * running retry, or starts a ConnectRetryController kept in powerHelper. Positive dialog buttons
 * run dialogClickListener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class PowerusedConfigConnectListener implements ConnectListener
{
	final ActivityUserSmartplugPowerusedConfig activity;
	PowerusedConfigConnectListener(ActivityUserSmartplugPowerusedConfig parent)
	{
		activity = parent;
	}

	@Override
	public void onConnectComplete(ChannelSettings node, int kind)
	{
		if (node == null) return;
		
		activity.powerHelper = null;
		activity.loadingHelper.dismissLoading();

		activity.node = node;
		activity.dataKind = kind;

		int error = NetServiceClient.getInstance().getStatusCode();
		if (error == 2 || error == 3)
		{
			// For dataKind 2 on a node whose compressed flag is off, sendTime with the node's
			// boxId runs before the range is reselected.
			if (activity.dataKind == 2 && !activity.node.compressed) activity.sendTime(activity.node.boxId);
			activity.selectRange(activity.selectedRange);
		} 
		else
		{
			// Here loading set to true is the stop signal the poll loop checks. It is set before
			// the interrupt because the loop swallows an interrupt during its sleep.
			activity.loading = true;
			if (activity.loaderThread != null && activity.loaderThread.isAlive()) activity.loaderThread.interrupt();

			activity.loadingHelper.setPositiveListener(activity.dialogClickListener);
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
		if (activity.dataKind != kind) { return; }

		activity.loading = true;
		if (activity.loaderThread != null && activity.loaderThread.isAlive()) activity.loaderThread.interrupt();

		// A powerHelper that exists but is not running has already finished its retry, so 10000 is
		// added: code 2 becomes 10002, and disconnect message 2 is shown below.
		if (activity.powerHelper != null && !activity.powerHelper.isRunning()) code += 10000; //A RETRY ALREADY RAN, REPORT THE ERROR

		if (code >= 10000) {
			activity.loadingHelper.dismissLoading();
			activity.loadingHelper.setPositiveListener(activity.dialogClickListener);
			activity.loadingHelper.setNegativeListener(null);
			activity.loadingHelper.showAlert(true,
					activity.getString(R.string.dialog_title_message),
					DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), code - 10000));
		} else if (activity.powerHelper != null && activity.powerHelper.isRunning()) {
            //A RETRY IS STILL RUNNING
		} else {
			//START A RETRY
			if (!activity.loadingHelper.isLoading()) activity.loadingHelper.show();

            long[] making = new long[]{activity.device.serialLow};
            activity.powerHelper = new ConnectRetryController(activity, code,
                                                    activity.node, activity.dataKind, making,
                                                    activity.dataListener, activity.statusListener);
            activity.powerHelper.start();
		}
	}

	@Override
	public void onLargeDataFail(String id, int code)
	{
	}
}
