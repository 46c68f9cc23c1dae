/*
 * Handles incoming packets for the power-usage screen. It ignores any packet whose kind differs
 * from dataKind and, for kinds 1 and 3, any packet without a node. Packets with byte 1 equal to 0
 * are dispatched on byte 2. Code 87 carries usage data, accepted only if it answers the last query
 * the poll loop recorded. Codes 28 and 66 carry device status, which refreshes device and
 * deviceInfo when it has changed. Codes 126 and 118 can end the screen with disconnect message 4,
 * and all other packets are ignored.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.ExtraData;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.InventoryBlock;
import com.box.satrizon.netservice.PlayerRecord;

import java.util.ArrayList;

class PowerusedConfigRecvHandler implements DataListener
{
	final ActivityUserSmartplugPowerusedConfig activity;

	PowerusedConfigRecvHandler(ActivityUserSmartplugPowerusedConfig parent)
	{
		activity = parent;
	}

	@Override
	public void onRecv(byte[] packet, ChannelSettings node, int kind)
	{
		if (kind != activity.dataKind) return;
		if (kind == 1 || kind == 3) if (node == null) return;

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
                if (extra.kindByte == 4) {
                    InventoryBlock result = new InventoryBlock();
                    result.readAt(extra.payloadBytes, 0);

                    //ONLY ACCEPT THE REPLY TO THE LAST QUERY
                    updated = true;
                    // A reply whose filter differs from the last sent deviceType is dropped.
                    // Otherwise filter 1 checks the year, filter 2 the year and month, and filter
                    // 3 the year, month and day, while any other filter is dropped. Example: a
                    // monthly query for month 3 rejects a filter-2 reply for month 4.
                    if (activity.deviceType != result.filterByte) {
                        updated = false;
                    } if (updated) {
                        switch (result.filterByte) {
                            case 1:
                                if (activity.queryYear != result.sizeShort) updated = false;
                                break;

                            case 2:
                                if (activity.queryYear != result.sizeShort) updated = false;
                                if (activity.queryMonth != result.ownerByte) updated = false;
                                break;

                            case 3:
                                if (activity.queryYear != result.sizeShort) updated = false;
                                if (activity.queryMonth != result.ownerByte) updated = false;
                                if (activity.queryDay != result.pageByte) updated = false;
                                break;

                            default:
                                updated = false;
                        }
                    }

                    if (updated) {
                        activity.records = new ArrayList<>();
                        for (int i = 0; i < result.extraByte; i++) {
                            // Each value is itemKey plus itemCount in thousandths, so itemKey 12
                            // with itemCount 345 gives 12.345. records is replaced with a new
                            // list, so nothing from an earlier reply remains.
                            double temp = result.entries[i].itemKey + ((double) result.entries[i].itemCount) / 1000.0;
                            activity.records.add(temp);
                        }

                        activity.stopLoadTask();
                        activity.refreshView();
                    }
                }
                break;

			case 28:
			case 66:

				block = new FrameBlock(packet);
				PlayerRecord record = new PlayerRecord();
				record.decode(block.payload);

				// Status packets for other devices are ignored: the header's serial high, low and
				// type must all equal deviceInfo.
				if (record.header.serialHigh == activity.deviceInfo.serialHigh &&
						record.header.serialLow == activity.deviceInfo.serialLow &&
						record.header.serialType == activity.deviceInfo.serialType)
				{
					boolean requiredSerial = true;
					// The cases fall through with no break, so any of codes 5, 8, 9 and 304 clears
					// requiredSerial; every other code leaves it true, and the packet is dropped.
					switch (record.header.serialCode) { case 5: case 8: case 9: case 304: requiredSerial = false; } //ONLY THESE TYPE CODES ARE HANDLED
					if (requiredSerial == false)
					{
						DeviceRecord out = new DeviceRecord();
						out.loadFromPlayerRecord(record);

						updated = false;

						// Codes 5, 9 and 304 also compare speed and distance. Code 8 compares only
						// matchesDefault and switchOn.
						switch (out.serialCode)
						{
							case 5: case 9: case 304:
								if (out.matchesDefault(activity.deviceInfo) == false ||
								    out.switchOn != activity.deviceInfo.switchOn ||
									out.speed != activity.deviceInfo.speed ||
									out.distance != activity.deviceInfo.distance)
									updated = true;
								break;

							case 8:
								if (out.matchesDefault(activity.deviceInfo) == false ||
								    out.switchOn != activity.deviceInfo.switchOn)
									updated = true;
								break;
						}
						if (updated == true)
						{
							// The changed record is copied into device. Then requestHolder, if
							// set, is loaded over it, so its values win.
							activity.device.copyFrom(out);

							if (activity.requestHolder != null) activity.device.loadFromSkillInfo(activity.requestHolder);
							// deviceInfo becomes a fresh copy so the next status packet is
							// compared against this new state; otherwise later identical packets
							// would keep counting as changes.
							activity.deviceInfo = activity.device.copy(); //REFRESH DEV DATA
						}
					}
				}

				break;

			case 126:

				// Only for dataKind 2. kindB 1 carrying the current node's boxId shows
				// disconnect message 4.
				if (activity.dataKind == 2)
				{
					block = new FrameBlock(packet);
					BlockPacket result = new BlockPacket();
					result.parse(block.payload);

					if (result.kindB == 0x01 && result.timestamp == activity.node.boxId)
					{
						activity.loadingHelper.dismissLoading();
						// loading goes true before the interrupt so the poll loop stops even if
						// the interrupt is swallowed during its sleep.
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

			case 118:

				block = new FrameBlock(packet);
				Flag flag = new Flag();
				flag.readFrom(block.payload);

                // A Flag with value 0 for this device's serial high and low gets the same handling
                // as packet 126. Unlike the status check, it compares against device, not
                // deviceInfo, and does not check serialType.
                if (flag.value == 0 && activity.device.serialHigh == flag.header.serialHigh && activity.device.serialLow == flag.header.serialLow) {
                    activity.loadingHelper.dismissLoading();
                    activity.loading = true;
                    if (activity.loaderThread != null && activity.loaderThread.isAlive())
                        activity.loaderThread.interrupt();

                    activity.loadingHelper.setPositiveListener(activity.dialogClickListener);
                    activity.loadingHelper.setNegativeListener(null);
                    activity.loadingHelper.showAlert(true,
                            activity.getString(R.string.dialog_title_message),
                            DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), 4));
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
