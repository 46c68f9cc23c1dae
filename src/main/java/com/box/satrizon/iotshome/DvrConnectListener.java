package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.connection.RecordStore;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class DvrConnectListener implements ConnectListener {
	final ActivityUserOverheaddoor2VSrcDVR dvr;
	
	DvrConnectListener(ActivityUserOverheaddoor2VSrcDVR dvr) {
		this.dvr = dvr;
	}
	
	@Override
	public void onConnectFail(final int reason, ChannelSettings node, int kind) {
		// Failures for another node, a different node time or another kind are ignored.
		if(node == null || node.boxId != dvr.node.boxId || dvr.kind != kind)
			return;
		
		// Once a retry controller has finished, the reason is offset by 10000, so a failure after a
		// retry shows the message at once instead of retrying again. For example, reason 3 becomes
		// 10003 and code 3 is shown.
		int loadingReason = reason;
		
		if(dvr.streamHelper != null && !dvr.streamHelper.isRunning())
			loadingReason += 10000;
		
		if(loadingReason >= 10000) {
			dvr.loadingDialog.dismissLoading();
			dvr.loadingDialog.setPositiveListener(dvr.dialogClickListener);
			dvr.loadingDialog.setNeutralListener(null);
			dvr.loadingDialog.showAlert(
			  true, 
			  dvr.getString(R.string.dialog_title_message),
			  DisconnectMessages.getDisconnectMessage(dvr.getApplicationContext(), loadingReason - 10000));
		} else {
			// No second retry is started while one is still running.
			if(dvr.streamHelper != null && dvr.streamHelper.isRunning())
				return;

			if(!dvr.loadingDialog.isLoading())
				dvr.loadingDialog.show();

			// The retry targets only this device's serialLow.
			long [] deviceId = { dvr.device.serialLow };
			dvr.streamHelper = new ConnectRetryController(
									dvr,
									loadingReason,
									dvr.node,
									dvr.kind,
									deviceId,
									dvr.deviceListener,
									dvr.deviceErrorListener);
			dvr.streamHelper.start();
		}
	}

	@Override
	public void onConnectComplete(ChannelSettings node, int kind) {
		if(node == null)
			return;
		
		// Clearing streamHelper makes the next failure start a fresh retry instead of showing the
		// message.
		dvr.streamHelper = null;
		dvr.loadingDialog.dismissLoading();
		dvr.node = node;
		dvr.kind = kind;
		
		int status = NetServiceClient.getInstance().getStatusCode();
		
		// Status 2 or 3 loads the list; any other status shows the error-mode message.
		if(status == 2 || status == 3) {
			// The list is built only once, so later reconnects keep the existing cameraList. The
			// kind picks the seed: 2 uses serverEntries, 1 uses entries, 3 uses externalEntries.
			if(dvr.cameraList == null) {
				if(dvr.kind == 2)
					dvr.cameraList = new RecordStore(dvr.node.serverEntries);	
				else if(dvr.kind == 1)
					dvr.cameraList = new RecordStore(dvr.node.entries);
				else if(dvr.kind == 3)
					dvr.cameraList = new RecordStore(dvr.node.externalEntries);
				
				dvr.cameraAdapter.items = dvr.cameraList.getSelected();
				dvr.cameraAdapter.notifyDataSetChanged();
				dvr.requestCameraList();
			}
			
			
		} else {
			dvr.loadingDialog.setPositiveListener(dvr.dialogClickListener);
			dvr.loadingDialog.setNeutralListener(null);
			dvr.loadingDialog.showAlert(true, dvr.getString(R.string.dialog_title_message), dvr.getString(R.string.dialog_content_errormode));
		}
	}

	@Override
	public void onLargeDataFail(String arg0, int arg1) {
		// Not used
	}

}
