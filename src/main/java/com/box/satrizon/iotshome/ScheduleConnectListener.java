/*
 * Follows the connection state of the schedule list screen. When a connection completes, it stores
 * the channel and kind, then either asks for the schedule list or shows an error-mode alert,
 * depending on the client's status code. A failure for the current box and kind stops the sender
 * thread and empties the list. It then either starts a ConnectRetryController or, once the failure
 * is final, shows a disconnect message with the exit listener on its positive button. The
 * activity's retryController field is shared with the retry logic: it is cleared on success and
 * checked on every failure.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class ScheduleConnectListener implements ConnectListener {

	final ActivityUserSmartplugSchedule2List activity;

	ScheduleConnectListener(ActivityUserSmartplugSchedule2List activity){this.activity = activity;}

	@Override
	public void onConnectComplete(ChannelSettings settings, int kind){
		// A completion with null settings is ignored, leaving any loading dialog and retry
		// controller as they are.
		if(settings == null){
			return;
		}
		activity.retryController = null;
		activity.dialog.dismissLoading();
		activity.node = settings;
		activity.connectKind = kind;

		// Only status codes 2 and 3 go on to request schedules; any other code, for example 0,
		// stops sending and leads to the error-mode alert.
		int errCode = NetServiceClient.getInstance().getStatusCode();
		if(errCode == 2 || errCode == 3){
			activity.requestSchedules();
		}else{
			activity.stopSend = true;
			if(activity.sendThread != null && activity.sendThread.isAlive()){
				activity.sendThread.interrupt();
			}
			activity.dialog.dismissLoading();
			activity.dialog.setPositiveListener(activity.exitListener);
			activity.dialog.setNeutralListener(null);
			activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));
		}
	}

	@Override
	public void onLargeDataFail(String token, int code){
	}

	@Override
	public void onConnectFail(int code, ChannelSettings settings, int kind){
		// Failures from another box or connection kind are dropped, so a stale callback does not
		// tear down the current session.
		if(settings == null || settings.boxId != activity.node.boxId || activity.connectKind != kind){
			return;
		}

		activity.stopSend = true;
		if(activity.sendThread != null && activity.sendThread.isAlive()){
			activity.sendThread.interrupt();
		}
		if(activity.adapter != null){
			activity.adapter.items.clear();
			activity.adapter.notifyDataSetChanged();
		}
		
		// codes of 10000 and above are final failures that are reported to the user
		if(activity.retryController != null && !activity.retryController.isRunning()){
			// A failure after a retry controller has finished is final. For example, code 5 becomes
			// 10005 and shows message 5.
			code += 10000;
		}
		if(code >= 10000){
			activity.dialog.dismissLoading();
			activity.dialog.setPositiveListener(activity.exitListener);
			activity.dialog.setNeutralListener(null);
			activity.dialog.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), code - 10000));
		}
		else if(activity.retryController == null || !activity.retryController.isRunning()){
			if(!activity.dialog.isLoading()){
				activity.dialog.show();
			}
			// The controller is given a one-element serial array holding only this device's
			// serialLow.
			long[] serials = {activity.device.serialLow};
			activity.retryController = new ConnectRetryController(activity, code, activity.node, activity.connectKind, serials, activity.dataListener, activity.connectListener);
			activity.retryController.start();
		}
	}
}
