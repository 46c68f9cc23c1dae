/*
 * Listens to incoming frames for the link-settings screen and raises a disconnect alert when the
 * device is reported gone. Only frames on the activity's current channel are examined, and frames
 * on channels 1 and 3 also need a sender. The frame type byte at index 2 selects how the payload
 * is parsed, and device matching uses serialHigh and serialLow or the node's boxId. When an alert
 * is shown, its positive button is the activity's dialogListener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.CharacterList;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerProfile;

class SetLinkReceiveCallback implements DataListener {
	/** Field */
	final ActivityUserOverheaddoor2SetLink link;
	
	/** Constructor */
	SetLinkReceiveCallback(ActivityUserOverheaddoor2SetLink activity) {
		link = activity;
	}
	
	/** Data Listener */
	@SuppressWarnings("unused")
	@Override
	public void onRecv(byte[] buff, ChannelSettings sender, int ch) {
		// On channel 2 no sender is required; on channel 1 or 3, a null sender drops the frame, as
		// does any channel other than link.kind.
		if ((ch == link.kind) && ((ch != 1) || (sender != null)) && ((ch != 3) || (sender != null))) {
			// Only a zero at buff[1] is handled; any other value falls through the switch
			// untouched.
			switch (buff[1]) {
				case 0x00:
					if ((buff[2] == 0x1C) || (buff[2] == 0x42)) {
						FrameBlock blk = new FrameBlock(buff);
						PlayerProfile p = new PlayerProfile();
						p.parse(blk.payload);
						if ((p.header.serialHigh == link.device.serialHigh) && (p.header.serialLow == link.device.serialLow)) {
							if ((p.header.serialType == link.device.serialType) && !((p.header.serialCode == 0x0011) || (p.header.serialCode == 0x001D) || (p.header.serialCode == 0x012E) || (p.header.serialCode == 0x0131) || (p.header.serialCode == 0x0134))) {

							}
						}
					} else if ((buff[2] == -77) || (buff[2] == -70)) {
						FrameBlock blk = new FrameBlock(buff);
						CharacterList m = new CharacterList();
						m.parse(blk.payload);
						if ((m.header.serialHigh == link.device.serialHigh) && (m.header.serialLow == link.device.serialLow)) {
							if (m.header.serialType != link.device.serialType) {

							}
						}
					} else if (buff[2] == 0x7E) {
						// This type is only handled on channel 2, and only when its timestamp
						// equals the current node's boxId.
						if (link.kind == 2) {
							FrameBlock blk = new FrameBlock(buff);
							BlockPacket p = new BlockPacket();
							p.parse(blk.payload);
							if ((p.kindB == 1) && (p.timestamp == link.node.boxId)) {
								// The loading dialog is dismissed first so that the alert replaces
								// it, and the negative listener is cleared so the alert offers
								// only the positive choice.
								link.dialog.dismissLoading();
								link.dialog.setPositiveListener(link.dialogListener);
								link.dialog.setNegativeListener(null);
								// The disconnect text gets the suffix (4), the same as in the flag
								// branch below, so both reports read alike.
								link.dialog.showAlert(true, link.getString(R.string.dialog_title_message),
										link.getString(R.string.dialog_content_disconnect) + "(4)");
							}
						}
					} else if (buff[2] == 0x76) {
						FrameBlock blk = new FrameBlock(buff);
						Flag p = new Flag();
						p.readFrom(blk.payload);
						// A flag value of 0 for this device's netId and nodeId brings up the
						// message whatever the iconIndex is.
						if ((p.value == 0) && (link.device.serialHigh == p.header.serialHigh) && (link.device.serialLow == p.header.serialLow)) {
							// This is the same alert as for the 0x7E frame, built in the same
							// order: dismiss loading, set the positive listener, clear the
							// negative one, then show it.
							link.dialog.dismissLoading();
							link.dialog.setPositiveListener(link.dialogListener);
							link.dialog.setNegativeListener(null);
							link.dialog.showAlert(true, link.getString(R.string.dialog_title_message),
									link.getString(R.string.dialog_content_disconnect) + "(4)");
						}
					}
					break;
			}
		}
	}

	/** Data Listener */
	@Override
	public void onLargeDataRecv(String text, int code, byte[] buff) {
		
	}
}
