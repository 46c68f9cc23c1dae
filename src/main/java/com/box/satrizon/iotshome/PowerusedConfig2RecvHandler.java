package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.ExtraData;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.InventoryBlock;
import com.box.satrizon.netservice.PlayerRecord;
import com.box.satrizon.connection.DeviceRecord;

import java.util.ArrayList;

/**
 * Handles packets whose kind matches kind. Only kind 1 also needs a node.
 */
class PowerusedConfig2RecvHandler implements DataListener
{
	final ActivityUserSmartplugPowerusedConfig2 activity;
	PowerusedConfig2RecvHandler(ActivityUserSmartplugPowerusedConfig2 parent) { activity = parent; }

	@Override
	public void onRecv(byte[] packet, ChannelSettings node, int kind)
	{
		if (kind != activity.kind) return;
		if (kind == 1) if (node == null) return;

		boolean updated = false;

		switch (packet[1])
		{
		case 0:

			switch (packet[2])
			{
			case 87:

				FrameBlock block = new FrameBlock(packet);
				ExtraData extra = new ExtraData();

				extra.parse(block.payload);
				if (extra.kindByte == 4)
				{
					InventoryBlock result = new InventoryBlock();
					result.readAt(extra.payloadBytes, 0);

					// Any kind-4 reply replaces the records. No filter or date check is made.
					activity.values = new ArrayList<>();
					for (int i = 0; i < result.extraByte; i++)
					{
						// Hundredths: integerPart 12 and fractionPart 34 give 12.34.
						double temp = result.entries[i].itemKey + ((double)result.entries[i].itemCount) / 100.0;
						activity.values.add(temp);
					}

					activity.stopWorker();
					activity.refreshView();
				}
				break;

			case 28:
			case 66:
				block = new FrameBlock(packet);

				PlayerRecord record = new PlayerRecord();
				record.decode(block.payload);

				// Status update, applied only when serial high, low and type all match copy.
				if (record.header.serialHigh == activity.copy.serialHigh && record.header.serialLow == activity.copy.serialLow && record.header.serialType == activity.copy.serialType) {
					boolean requiredSerial = true;
					switch (record.header.serialCode) {
						case 5:
						case 8:
						case 9:
						case 304:
							requiredSerial = false;    //ONLY THESE TYPE CODES ARE HANDLED
					}
					if (requiredSerial == false) {
						DeviceRecord out = new DeviceRecord();
						out.loadFromPlayerRecord(record);

						updated = false;

						// Codes 5, 9 and 304 also compare speed and distance. Code 8 compares only
						// matchesDefault and switchOn.
						switch (out.serialCode) {
							case 5:
							case 9:
							case 304:
								if (out.matchesDefault(activity.copy) == false || out.switchOn != activity.copy.switchOn || out.speed != activity.copy.speed || out.distance != activity.copy.distance)
									updated = true;
								break;

							case 8:
								if (out.matchesDefault(activity.copy) == false || out.switchOn != activity.copy.switchOn)
									updated = true;
								break;
						}
						if (updated == true) {
							// device becomes the received record. skillInfo is loaded on top,
							// so its values win.
							activity.device = out;
							if (activity.skillInfo != null) activity.device.loadFromSkillInfo(activity.skillInfo);
							activity.copy = activity.device.copy(); //REFRESH DEV DATA
						}
					}
				}
				break;

			case 126:
				// Only for kind 2. kindB 1 with the current boxId ends loading with
				// disconnect message 4.
				if (activity.kind == 2)
				{
					block = new FrameBlock(packet);

					BlockPacket change = new BlockPacket();
					change.parse(block.payload);

					if (change.kindB == 0x01 && change.timestamp == activity.node.boxId)
					{
						activity.loadingHelper.dismissLoading();
						// stopRequested is set before the interrupt so the poll loop exits.
						activity.stopRequested = true;
						if (activity.pollThread != null && activity.pollThread.isAlive()) activity.pollThread.interrupt();

						activity.loadingHelper.setPositiveListener(activity.exitListener);
						activity.loadingHelper.setNegativeListener(null);
						activity.loadingHelper.showAlert(true,
								activity.getString(R.string.dialog_title_message),
								DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
					}
				}
				break;
			}
			break;
		}
	}

	@Override
	public void onLargeDataRecv(String id, int kind, byte[] data)
	{
	}
}
