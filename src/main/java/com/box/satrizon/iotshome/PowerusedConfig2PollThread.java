package com.box.satrizon.iotshome;

import com.box.satrizon.netservice.ExtraData;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.InventoryBlock;
import com.box.satrizon.connection.NetServiceClient;

import java.util.Calendar;

/**
 * Resends the query once every 26 passes of 65 ms, about 1.7 s, until stopRequested is set.
 */
class PowerusedConfig2PollThread implements Runnable
{
	final ActivityUserSmartplugPowerusedConfig2 activity;
	PowerusedConfig2PollThread(ActivityUserSmartplugPowerusedConfig2 parent) { activity = parent; }

	@Override
	public void run()
	{
		activity.tick = 0;
		while (Thread.interrupted() == false && activity.stopRequested == false)
		{
			// An interrupt during sleep is swallowed and clears the flag. The stopRequested check ends
			// the loop.
			try { Thread.sleep(65L); } catch (InterruptedException ex) { }

			if (activity.stopRequested) break;

			if (activity.tick == 0)
			{
				activity.tick++;

				FrameBlock msg = new FrameBlock();
				msg.sequence = 86;

				ExtraData infoData = new ExtraData();
				activity.device.buildPacket(infoData, 4);

				InventoryBlock block = new InventoryBlock();

				Calendar calendar = Calendar.getInstance();
				// The date comes from timeMillis. MONTH is zero-based, so March goes out as 3.
				calendar.setTimeInMillis(activity.timeMillis);

				block.sizeShort = (short)calendar.get(Calendar.YEAR);
				block.ownerByte = (byte)(calendar.get(Calendar.MONTH) + 1);
				block.pageByte = (byte)calendar.get(Calendar.DAY_OF_MONTH);
				block.flagByte = 0;
				block.lockByte = 0;
				block.sortByte = 0;

				// Filter levels: 1 is year, 2 is year and month, 3 is the full date. Unknown
				// ranges use 3.
				switch (activity.periodType) {
					case 0: { block.filterByte = 3; } break; //SHOW DAILY
					case 1: //SHOW WEEKLY
					case 2: //SHOW MONTHLY
					case 28:
					case 29:
					case 30:
					case 31: { block.filterByte = 2; } break;
					case 3: { block.filterByte = 1; } break; //SHOW YEARLY
					default: { block.filterByte = 3; } break; //SHOW CUSTOM DATE
				}
				block.writeAt(infoData.payloadBytes, 0);
				infoData.subkindByte = -123;
				msg.payload = infoData.toBytes();
				msg.subtype = -5;
				// No query fields are stored, and the receive handler accepts any kind-4 reply.
				NetServiceClient.getInstance().sendData(msg.toBytes());
			}
			else
			{
				activity.tick++;
				if (activity.tick > 25) activity.tick = 0;
			}
		}
	}
}
