/*
 * Connection callbacks for the setup-end screen. A completed connection of the screen's kind
 * stores the node. If the client's status code is 1, the worker thread is restarted on
 * endRunnable. Any other status, or a failed connection, pauses and interrupts the worker and
 * replaces the loading dialog with an alert whose only button is okClickListener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;

class SetupConnectListener implements ConnectListener {
	final ActivitySetupEnd setup;
	SetupConnectListener(ActivitySetupEnd activity){
		setup = activity;
	}
	@Override
	public void onConnectComplete(ChannelSettings node, int mode) {
		// Callbacks for another kind, or without a node, are ignored.
		if (mode != setup.kind || node == null) return;
		setup.node = node;
		int status = NetServiceClient.getInstance().getStatusCode();
		if (status == 1){
			// The old worker is interrupted and then waited on by spinning until it dies, with
			// paused set, so the new thread does not start while the old one is alive.
			if (setup.worker != null && setup.worker.isAlive()){
				setup.worker.interrupt();
				setup.paused = true;
				while (setup.worker.isAlive());
			}
			// paused is cleared only after the old worker has ended, just before the fresh thread
			// starts.
			setup.paused = false;
			setup.worker = null;
			setup.worker = new Thread(setup.endRunnable);
			setup.worker.start();
		}else{
			setup.paused = true;
			if (setup.worker != null && setup.worker.isAlive())
				setup.worker.interrupt();
			setup.waitTimer.dismissLoading();
			setup.waitTimer.setPositiveListener(setup.okClickListener);
			setup.waitTimer.setNeutralListener(null);
			setup.waitTimer.setNegativeListener(null);
			setup.waitTimer.showAlert(true, setup.getString(R.string.dialog_title_message), setup.getString(R.string.dialog_content_errormode));
		}
	}
	
	@Override
	public void onConnectFail(int status, ChannelSettings node, int mode) {
		if (mode != setup.kind) return;
		setup.paused = true;
		if (setup.worker != null && setup.worker.isAlive())
			setup.worker.interrupt();
		setup.waitTimer.dismissLoading();
		setup.waitTimer.setPositiveListener(setup.okClickListener);
		setup.waitTimer.setNeutralListener(null);
		setup.waitTimer.setNegativeListener(null);
		// The status is appended in parentheses; for example, status 3 shows the disconnect text
		// followed by (3).
		setup.waitTimer.showAlert(true, setup.getString(R.string.dialog_title_message), setup.getString(R.string.dialog_content_disconnect)+"("+status+")");
	}

	@Override
	public void onLargeDataFail(String key, int errorCode) {
	}
}
