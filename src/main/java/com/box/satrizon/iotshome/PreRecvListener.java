/*
 * Listens for device data frames while the pre-config screen is open and copies device details
 * into activity.device when a frame describes that device. Frames are filtered by connect mode,
 * then by the type byte at index 1 and the command byte at index 2, then parsed from the
 * FrameBlock payload as a CharacterList or PlayerProfile. The serial header check and the
 * DEVICE_KINDS search are the same for both payload types; frames that fail them are dropped
 * silently.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.CharacterList;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerProfile;

/**
 * 預配對段: 收到 CharacterList/PlayerProfile 且 serialHigh/Low/Type 相符、serialCode 屬 DEVICE_KINDS 則載入設備資料。
 */
final class PreRecvListener implements DataListener {

	final ActivityUserOverheaddoor2ConfigPre activity;
	PreRecvListener(ActivityUserOverheaddoor2ConfigPre activity) {
		this.activity = activity;
	}

	@Override
	public void onLargeDataRecv(String key, int code, byte[] data) {
	}

	@Override
	public void onRecv(byte[] data, ChannelSettings channelSettings, int connectMode) {
		boolean match;
		// Frames for a connect mode other than this screen's kind are dropped.
		if (connectMode != activity.kind) return;
		// Modes 1 and 3 need channel settings, so a null there drops the frame, while other modes
		// accept null.
		if (connectMode == 1 && channelSettings == null) return;
		if (connectMode == 3 && channelSettings == null) return;
		// Only type 0 is handled, and data must hold at least 3 bytes before data[2] is read.
		int type = data[1];
		switch (type) {
		case 0:
			switch (data[2]) {
			// The casts are needed because data[2] is a signed byte, so 0xb3 and 0xba compare as
			// negative values; both carry a CharacterList payload.
			case (byte)0xb3:
			case (byte)0xba:
				FrameBlock frame = new FrameBlock(data);
				CharacterList bh = new CharacterList();
				bh.parse(frame.payload);
				if (bh.header.serialHigh == activity.device.serialHigh && bh.header.serialLow == activity.device.serialLow && bh.header.serialType == activity.device.serialType) {
					// match starts false for each frame and is set by a linear search of
					// DEVICE_KINDS: a serialCode equal to any listed entry loads the data, any
					// other leaves device unchanged.
					match = false;
					for (int i = 0; i < ActivityUserOverheaddoor2ConfigPre.DEVICE_KINDS.length; i++) {
						if (bh.header.serialCode == ActivityUserOverheaddoor2ConfigPre.DEVICE_KINDS[i]) {
							match = true;
							break;
						}
					}
					if (match) {
						activity.device.loadFromCharacterList(bh);
					}
				}
				break;
			// 0x1c and 0x42 both carry a PlayerProfile payload and pass the same serial and kind
			// checks.
			case 0x1c:
			case 0x42:
				frame = new FrameBlock(data);
				PlayerProfile bf = new PlayerProfile();
				bf.parse(frame.payload);
				if (bf.header.serialHigh == activity.device.serialHigh && bf.header.serialLow == activity.device.serialLow && bf.header.serialType == activity.device.serialType) {
					match = false;
					for (int i = 0; i < ActivityUserOverheaddoor2ConfigPre.DEVICE_KINDS.length; i++) {
						if (bf.header.serialCode == ActivityUserOverheaddoor2ConfigPre.DEVICE_KINDS[i]) {
							match = true;
							break;
						}
					}
					if (match) {
						activity.device.loadFromPlayerProfile(bf);
					}
				}
				break;
			}
			break;
		}
	}
}
