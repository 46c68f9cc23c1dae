/*
 * Reacts to connection results for the activity's own connection kind and ignores results for any
 * other kind. A completed connection stores the returned ChannelSettings in parent.node. Unless
 * the client then reports status code 1, it clears paused and starts the poll task on its
 * box-status step. Status 1 and connection failures instead set paused, interrupt the poll thread,
 * and show an alert whose positive button runs deleteListener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class MidwayConnectListener implements ConnectListener {
	final ActivityUserMidwayServerLogin parent;
	
	MidwayConnectListener(ActivityUserMidwayServerLogin parent) {
		this.parent = parent;
	}
	
	@Override
    public void onConnectComplete(ChannelSettings packet, int connectKind) {  
		// A completion with a null packet falls through and does nothing at all.
		if (connectKind == parent.kind) {
			if (packet != null) {
				parent.node = packet;
				if (NetServiceClient.getInstance().getStatusCode() == 1) {
					// paused is set before the interrupt because the task's sleep swallows
					// interrupts; the paused checks are what end its loop.
					parent.paused = true;
					
					if (parent.pollThread != null && parent.pollThread.isAlive()) {
						parent.pollThread.interrupt();
					}
					
					parent.loginLayoutHelper.dismissLoading();
					parent.loginLayoutHelper.setPositiveListener(parent.deleteListener);
					parent.loginLayoutHelper.setNegativeListener(null);
					parent.loginLayoutHelper.setNeutralListener(null);
					parent.loginLayoutHelper.showAlert(true, parent.getString(R.string.dialog_title_message), parent.getString(R.string.dialog_content_errormode));
				}
				else {
					parent.paused = false;
					
					// A thread is started only when none is alive, so a repeated completion leaves
					// a running task on its current step and only clears paused.
					if (parent.pollThread == null || !parent.pollThread.isAlive()) {
						parent.resumeState = 1;
						
						parent.pollThread = new Thread(parent.connectTask);
						parent.pollThread.start();
					}
					
					parent.loginLayoutHelper.showMessageForDuration("", 30000L);
				}
			}
        }
    }
    
	@Override
    public void onConnectFail(int connectStatus, ChannelSettings packet, int connectKind) {
        if (connectKind == parent.kind) {
			parent.paused = true;
			
			if (parent.pollThread != null && parent.pollThread.isAlive()) {
				parent.pollThread.interrupt();
			}
			
			parent.loginLayoutHelper.dismissLoading();
			parent.loginLayoutHelper.setPositiveListener(parent.deleteListener);
			parent.loginLayoutHelper.setNegativeListener(null);
			parent.loginLayoutHelper.setNeutralListener(null);
			// The alert text comes from DisconnectMessages and is chosen by the failure status
			// code.
			parent.loginLayoutHelper.showAlert(true, parent.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(parent.getApplicationContext(), connectStatus));
        }
    }
	
	@Override
	public void onLargeDataFail(String fileFullName, int connectKind) { }
}
