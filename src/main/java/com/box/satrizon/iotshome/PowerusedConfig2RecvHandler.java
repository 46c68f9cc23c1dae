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
 * Handles packets whose kind matches dataKind. Only kind 1 also needs a node.
 */
class PowerusedConfig2RecvHandler implements DataListener
{
	final ActivityUserSmartplugPowerusedConfig2 activity;
	PowerusedConfig2RecvHandler(ActivityUserSmartplugPowerusedConfig2 parent) { activity = parent; }

	@Override
	public void onRecv(byte[] packet, ChannelSettings node, int kind)
	{
		if (kind != activity.dataKind) return;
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
					activity.records = new ArrayList<>();
					for (int i = 0; i < result.extraByte; i++)
					{
						// Hundredths: integerPart 12 and fractionPart 34 give 12.34.
						double temp = result.entries[i].itemKey + ((double)result.entries[i].itemCount) / 100.0;
						activity.records.add(temp);
					}

					activity.stopLoading();
					activity.refreshAll();
				}
				break;

			case 28:
			case 66:
				block = new FrameBlock(packet);

				PlayerRecord record = new PlayerRecord();
				record.decode(block.payload);

				// Status update, applied only when serial high, low and type all match deviceInfo.
				if (record.header.serialHigh == activity.deviceInfo.serialHigh && record.header.serialLow == activity.deviceInfo.serialLow && record.header.serialType == activity.deviceInfo.serialType) {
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
						// matchesDefault and stateValue.
						switch (out.serialCode) {
							case 5:
							case 9:
							case 304:
								if (out.matchesDefault(activity.deviceInfo) == false || out.stateValue != activity.deviceInfo.stateValue || out.speed != activity.deviceInfo.speed || out.distance != activity.deviceInfo.distance)
									updated = true;
								break;

							case 8:
								if (out.matchesDefault(activity.deviceInfo) == false || out.stateValue != activity.deviceInfo.stateValue)
									updated = true;
								break;
						}
						if (updated == true) {
							// device becomes the received record. requestHolder is copied on top,
							// so its values win.
							activity.device = out;
							if (activity.requestHolder != null) activity.device.copyFrom(activity.requestHolder);
							activity.deviceInfo = activity.device.copy(); //REFRESH DEV DATA
						}
					}
				}
				break;

			case 126:
				// Only for dataKind 2. kindB 1 with the current lastTime ends loading with
				// disconnect message 4.
				if (activity.dataKind == 2)
				{
					block = new FrameBlock(packet);

					BlockPacket change = new BlockPacket();
					change.parse(block.payload);

					if (change.kindB == 0x01 && change.timestamp == activity.node.lastTime)
					{
						activity.loadingHelper.dismissLoading();
						// loading is set before the interrupt so the poll loop exits.
						activity.loading = true;
						if (activity.loaderThread != null && activity.loaderThread.isAlive()) activity.loaderThread.interrupt();

						activity.loadingHelper.setPositiveListener(activity.dialogClickListener);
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
