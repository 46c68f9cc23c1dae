/*
 * Handles connection results for the IR configuration screen. A completed connection stores the
 * channel and kind on the activity. For status codes 2 and 3 it sends the ID packet when the node
 * is kind 2 and not compressed; any other status gets an error-mode alert. A failure on the
 * current node either starts a ConnectRetryController or, once a retry task exists, shows a final
 * disconnect message.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class IrConnectListener implements ConnectListener {
	final ActivityUserIRConfig activity;
	
	IrConnectListener(ActivityUserIRConfig act) {
		this.activity = act;
	}
	
	@Override
	public void onConnectComplete(ChannelSettings channel, int id) {
		if (channel!=null) {
			// Clearing tempTask here means the next failure is retried again rather than treated
			// as final.
			activity.tempTask = null;
			activity.waitDialog.dismissLoading();
			activity.node = channel;
			activity.kind = id;
			switch (NetServiceClient.getInstance().getStatusCode()) {
			default:
				activity.waitDialog.setPositiveListener(activity.dialogListener);
				activity.waitDialog.setNegativeListener(null);
				activity.waitDialog.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));
				break;
			case 2:
			case 3:
				if (activity.kind==2&&!activity.node.compressed)
					activity.sendIdPacket(activity.node.boxId);
				break;
			}
		}
	}

	@Override
	public void onConnectFail(int code, ChannelSettings channel, int id) {
		// Failures for another box or kind, or with no channel, are ignored.
		if (channel!=null&&channel.boxId==activity.node.boxId&&activity.kind==id) {
			// Codes from 10000 up are final and shown to the user
			int e = activity.tempTask!=null?code+0x2710:code;
			if (e>=0x2710) {
				activity.waitDialog.dismissLoading();
				activity.waitDialog.setPositiveListener(activity.dialogListener);
				activity.waitDialog.setNegativeListener(null);
				activity.waitDialog.showAlert(true, activity.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), e-0x2710));
			} else {
				// A retry that is still running is left alone, so repeated failures do not start a
				// second controller.
				if (activity.tempTask==null||!activity.tempTask.isRunning()) {
					if (!activity.waitDialog.isLoading())
						activity.waitDialog.show();
					long[] opt = new long[1];
					opt[0] = activity.device.serialLow;
					activity.tempTask = new ConnectRetryController(activity, e, activity.node, activity.kind, opt, activity.deviceListener, activity.sessionListener);
					activity.tempTask.start();
				}
			}
		}
	}

	@Override
	public void onLargeDataFail(String fileId, int id) {
	}

}
