package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

/**
 * Watches incoming frames on the schedule time screen and shows disconnect message 4 when a
 * matching frame arrives.
 */
class ScheduleTimeRecvListener implements DataListener {
	// Reference to the parent activity.
	final ActivityUserSmartplugScheduleTime activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Reference to the parent activity
	 */
	ScheduleTimeRecvListener(final ActivityUserSmartplugScheduleTime activity) {
		this.activity = activity;
	}

	@Override
	public void onLargeDataRecv(final String remoteAddress, final int operation, final byte[] buffer) {
		// Do nothing.
	}

	@Override
	public void onRecv(final byte[] data, final ChannelSettings node, final int kind) {
		// Ignore data of another connection kind.
		if (kind == activity.kind) {
			// Kinds 1 and 3 need a node.
			if (!((kind == 1 || kind == 3) && node == null)) {
				// Only frames with data[1] equal to 0 are handled, and data[2] picks the subclass.
				// data must hold at least three bytes.
				switch (data[1]) {

				case 0:
					// Branch by subclass.
					switch (data[2]) {

					case 118:
						final FrameBlock frame = new FrameBlock(data);
						final Flag flag = new Flag();
						flag.readFrom(frame.payload);
						// Only a flag value of 0 naming this exact device, with both serial halves
						// equal, shows the message.
						if (flag.value == 0 && activity.device.serialHigh == flag.header.serialHigh && activity.device.serialLow == flag.header.serialLow) {
							// Show a dialog to inform the user.
							activity.dialogHelper.dismissLoading();
							activity.dialogHelper.setPositiveListener(activity.dialogListener);
							activity.dialogHelper.setNegativeListener(null);
							activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message),
									DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
						}
						break;

					case 126:
						// Only handled for connection kind 2.
						if (activity.kind == 2) {
							final FrameBlock frame2 = new FrameBlock(data);
							final BlockPacket packet = new BlockPacket();
							packet.parse(frame2.payload);
							// Only kindB 1 carrying the current node's boxId shows the message.
							// activity.node must be set.
							if (packet.kindB == 1 && packet.timestamp == activity.node.boxId) {
								// Show a dialog to inform the user.
								activity.dialogHelper.dismissLoading();
								activity.dialogHelper.setPositiveListener(activity.dialogListener);
								activity.dialogHelper.setNegativeListener(null);
								activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message),
										DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
							}
						}
					}
				}
			}
		}
	}
}
