/*
 * Watches incoming frames on the video-source screen's channel and replaces the loading dialog
 * with a disconnect alert when the device is reported gone. Two frame types at buff[2] are
 * handled: a flag frame matched by serialHigh and serialLow, and, on channel 2, a block frame
 * matched by boxId. Both show DisconnectMessages text for code 4, with the activity's
 * dialogClickListener on the positive button.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;

class SetVideoSrcReceiveCallback implements DataListener {
	/** Field */
	final ActivityUserOverheaddoor2SetVideoSrc src;

	/** Constructor */
	SetVideoSrcReceiveCallback(ActivityUserOverheaddoor2SetVideoSrc activity) {
		src = activity;
	}
	
	@Override
	public void onRecv(byte[] buff, ChannelSettings sender, int ch) {
		// ch must equal the activity's kind; channels 1 and 3 also need a non-null sender, while
		// other channels pass with or without one.
		if ((ch == src.kind) && ((ch != 1) || (sender != null)) && ((ch != 3) || (sender != null))) {
			switch (buff[1]) {
				case 0x00:
					if (buff[2] == 0x76) {
						FrameBlock blk = new FrameBlock(buff);
						Flag p = new Flag();
						p.readFrom(blk.payload);
						// A flag value of 0 with this device's netId and nodeId triggers the
						// message, whatever the iconIndex is.
						if ((p.value == 0) && (src.device.serialHigh == p.header.serialHigh) && (src.device.serialLow == p.header.serialLow)) {
							// Dismissing the loading dialog first keeps it from staying behind the
							// alert, and clearing the negative listener leaves only the positive
							// choice.
							src.dialog.dismissLoading();
							src.dialog.setPositiveListener(src.dialogClickListener);
							src.dialog.setNegativeListener(null);
							src.dialog.showAlert(true, src.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(src.getApplicationContext(), 4));
						}
					}else if (buff[2] == 0x7E) {
						// This type is only handled on channel 2, and only when its timestamp
						// equals the current node's boxId.
						if (src.kind == 2) {
							FrameBlock blk = new FrameBlock(buff);
							BlockPacket p = new BlockPacket();
							p.parse(blk.payload);
							// kindB must also equal 1; a timestamp match alone shows nothing.
							if ((p.kindB == 1) && (p.timestamp == src.node.boxId)) {
								src.dialog.dismissLoading();
								src.dialog.setPositiveListener(src.dialogClickListener);
								src.dialog.setNegativeListener(null);
								src.dialog.showAlert(true, src.getString(R.string.dialog_title_message), DisconnectMessages.getDisconnectMessage(src.getApplicationContext(), 4));
							}
						}
					}
					break;
			}
		}
	}

	@Override
	public void onLargeDataRecv(String text, int code, byte[] buff) {
		
	}
}
