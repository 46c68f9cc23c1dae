/*
 * Handles connection results for the setup-init screen, ignoring those for another kind. A
 * completed connection with status code 1 restarts the waitTask worker from progress 0 and status
 * 0. Any other status, or a failure, pauses and interrupts the worker and shows an alert using
 * dialogClickListener, with the failure status appended in parentheses.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;

class SetupInitConnectListener implements ConnectListener {

	final ActivitySetupInit activity;
	
	SetupInitConnectListener(ActivitySetupInit activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onConnectComplete(ChannelSettings node, int kind) {
		
		if (kind != activity.kind) return;
		
		// The node is stored before the status check, so it is kept even when the status is not 1.
		if (node == null) return;
		
		activity.node = node;
		if (NetServiceClient.getInstance().getStatusCode() == 1) {
			
			//연결 성공
			if (activity.worker != null) {
				if (activity.worker.isAlive()) {
					activity.worker.interrupt();
					activity.paused = true;
					// The loop waits until the old worker has stopped, blocking the calling
					// thread, so the new worker never runs alongside it.
					while (activity.worker.isAlive()) {}
				}
				activity.worker = null;
			}
			
			// paused is cleared only after the old worker is gone, so the reset state belongs to
			// the new thread.
			activity.paused = false;
			activity.progress = 0;
			activity.status = 0;
			
			activity.worker = new Thread(activity.waitTask);
			activity.worker.start();
		}
		else {
			activity.paused = true;
			//연결되어있지 않았다면 에러로 간주
			if (activity.worker != null) {
				if (activity.worker.isAlive()) {
					activity.worker.interrupt();
				}
			}
			activity.waitIndicator.reset();
			activity.waitIndicator.setPositiveListener(activity.dialogClickListener);
			activity.waitIndicator.setNegativeListener(null);
			activity.waitIndicator.setNeutralListener(null);
			activity.waitIndicator.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));
		}
	}

	@Override
	public void onConnectFail(int status, ChannelSettings node, int kind) {
		if (kind != activity.kind) return;
		
		activity.paused = true;
		if (activity.worker != null) {
			if (activity.worker.isAlive()) {
				activity.worker.interrupt();
			}
		}
		activity.waitIndicator.reset();
		activity.waitIndicator.setPositiveListener(activity.dialogClickListener);
		activity.waitIndicator.setNegativeListener(null);
		activity.waitIndicator.setNeutralListener(null);
		// For example, status 3 shows the disconnect text followed by (3).
		activity.waitIndicator.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_disconnect) + "(" + status + ")");
		
	}

	@Override
	public void onLargeDataFail(String name, int kind) {
		
	}

}
