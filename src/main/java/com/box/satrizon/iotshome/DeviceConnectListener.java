package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;
import java.util.ArrayList;

/**
 * Connection callbacks for the doorbell setting screen. On connect it refreshes the device from
 * the node; on failure it shows an error or starts a retry.
 */
class DeviceConnectListener implements ConnectListener {
	final ActivityUserDoorbellSetting activity;

	DeviceConnectListener(ActivityUserDoorbellSetting activity) {
		this.activity = activity;
	}
	
	@Override
	public void onConnectComplete(ChannelSettings entry, int serverKind) {
		if(entry == null) return;
		
		// A completed connect ends any retry. onConnectFail reads a non-null, stopped poller as
		// "retry already ran", so clearing it here lets the next failure start a fresh retry.
		activity.poller = null;
		activity.dialogHelper.dismissLoading();
		
		activity.node = entry;
		activity.kind = serverKind;
		// videoReturned is set when the user has just picked a value locally. In that case the
		// server record is not copied over the device, so the pick survives. The flag clears after
		// one use.
		if(!activity.videoReturned) {
			ArrayList<DeviceRecord> list = null;
			
			// serverKind picks the list: 1 uses entries, 3 uses externalEntries, 2 uses serverEntries. Any
			// other kind leaves the device untouched.
			if(serverKind == 1) list = activity.node.entries;
			else if(serverKind == 3) list = activity.node.externalEntries;
			else if(serverKind == 2) list = activity.node.serverEntries;
		
			if(list != null) {
				for(DeviceRecord data : list) {
					if(data.serialHigh == activity.device.serialHigh && data.serialLow == activity.device.serialLow) {
						activity.device.copyFrom(data);
						// This snapshot is the baseline that the setup button compares against to
						// detect edits.
						activity.originalDevice = activity.device.copy();
						activity.updateViews();
						
						break;
					}
				}
			}
		}
		else activity.videoReturned = false;

		NetServiceClient controller = NetServiceClient.getInstance();
		int code = controller.getStatusCode();

		// Only status codes 2 and 3 are valid here; anything else is reported as an error mode
		if(code != 2 && code != 3) {
			activity.paused = true;
			
			if(activity.worker != null && activity.worker.isAlive()) activity.worker.interrupt();
			
			activity.dialogHelper.dismissLoading();
			activity.dialogHelper.setPositiveListener(activity.backDialogListener);
			activity.dialogHelper.setNegativeListener(null);
			activity.dialogHelper.showAlert(true,activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_errormode));
		}
		else if(activity.kind == 2 && !activity.node.compressed) {
			activity.sendCommand(activity.node.boxId);
		}
	}

	@Override
	public void onConnectFail(int code, ChannelSettings entry, int serverKind) {
		// Ignore failures for another node (boxId differs) or another server kind.
		if(entry == null || entry.boxId != activity.node.boxId || activity.kind != serverKind) return;
		
		activity.paused = true;
		
		if(activity.worker != null && activity.worker.isAlive()) activity.worker.interrupt();

		// A retry already ran: treat this failure as final
		if(activity.poller != null && !activity.poller.isRunning()) code += 10000;
		
		// Codes of 10000 and above are final. Subtracting 10000 recovers the underlying code, so
		// 10005 shows the message for 5.
		if(code >= 10000) {
			activity.dialogHelper.dismissLoading();
			activity.dialogHelper.setPositiveListener(activity.backDialogListener);
			activity.dialogHelper.setNegativeListener(null);
			activity.dialogHelper.showAlert(true,activity.getString(R.string.dialog_title_message),DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), code - 10000));
		}
		else if(activity.poller == null || !activity.poller.isRunning()) {
			if(!activity.dialogHelper.isLoading()) activity.dialogHelper.show();

			long[] ids = { activity.device.serialLow };
			activity.poller = new ConnectRetryController(activity, code, activity.node, activity.kind, ids, activity.deviceListener, activity.videoListener);
			activity.poller.start();
		}
	}

	@Override
	public void onLargeDataFail(String session, int sourceKind) { }

}
