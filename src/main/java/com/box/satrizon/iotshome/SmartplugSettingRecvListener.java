package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerRecord;

/**
 * Packet listener for the smart plug setting activity.
 * 
 */
class SmartplugSettingRecvListener implements DataListener {
	// Reference to the parent activity.
	final ActivityUserSmartplugSetting activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Reference to the parent activity
	 */
	SmartplugSettingRecvListener(final ActivityUserSmartplugSetting activity) {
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
					switch (data[2]) {

						// Device record, verify device ID and mode.
						case 28:
						// Subclasses 28 and 66 decode the same way. Only a record whose serial
						// halves and mode match savedDevice is used.
						case 66: {
							// Decode the frame.
							final FrameBlock frame0 = new FrameBlock(data);
							final PlayerRecord record = new PlayerRecord();
							record.decode(frame0.payload);

							// Verify device ID.
							if (record.header.serialHigh == activity.savedDevice.serialHigh && record.header.serialLow == activity.savedDevice.serialLow
									&& record.header.serialType == activity.savedDevice.serialType) {
								// Copy the device record when it differs.
								final DeviceRecord temp = new DeviceRecord();
								temp.loadFromPlayerRecord(record);
								// savedDevice is reloaded unless matchesDefault holds and levelF
								// and levelG are both equal. This way an unchanged record leaves
								// it untouched.
								if (!(temp.matchesDefault(activity.savedDevice) && activity.savedDevice.levelF == temp.levelF && activity.savedDevice.levelG == temp.levelG)) {
									activity.savedDevice.loadFromPlayerRecord(record);
								}
							}
							break;
						}

						// Finish with the device as result while the worker runs.
						case 30:
							// The result is set and the screen finishes only while the worker is
							// alive. Otherwise this frame only dismisses the dialog.
							if (activity.worker != null && activity.worker.isAlive()) {
								activity.worker.interrupt();
								activity.paused = true;
								final Intent i = new Intent();
								// The result carries device, not savedDevice.
								i.putExtra("DEVICE", activity.device);
								activity.setResult(Activity.RESULT_OK, i);
								activity.finish();
							}
							activity.dialogHelper.dismissLoading();
							break;

						case 126:
							// Only handled for connection kind 2.
							if (activity.kind == 2) {
								final FrameBlock frame2 = new FrameBlock(data);
								final BlockPacket packet = new BlockPacket();
								packet.parse(frame2.payload);
								// Only kindB 1 carrying the current node's boxId shows message
								// 4. activity.node must be set.
								if (packet.kindB == 1 && packet.timestamp == activity.node.boxId) {
									// Show a dialog to inform the user.
									activity.dialogHelper.dismissLoading();
									activity.dialogHelper.setPositiveListener(activity.dialogListener);
									activity.dialogHelper.setNegativeListener(null);
									activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message),
											DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
								}
							}
							break;

						case 118: {
							final FrameBlock frame = new FrameBlock(data);
							final Flag flag = new Flag();
							flag.readFrom(frame.payload);
							// Only a flag value of 0 naming this exact device, with both serial
							// halves equal, shows message 4.
							if (flag.value == 0 && activity.device.serialHigh == flag.header.serialHigh && activity.device.serialLow == flag.header.serialLow) {
								// Show a dialog to inform the user.
								activity.dialogHelper.dismissLoading();
								activity.dialogHelper.setPositiveListener(activity.dialogListener);
								activity.dialogHelper.setNegativeListener(null);
								activity.dialogHelper.showAlert(true, activity.getString(R.string.dialog_title_message),
										DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
							}
							break;
						}

						default:
							break;
					}
					break;

				default:
					break;
				}
			}
		}
	}
}
