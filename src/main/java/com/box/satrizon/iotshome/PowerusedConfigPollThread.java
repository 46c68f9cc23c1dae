/*
 * Resends the power-usage query until loading becomes true or the thread is interrupted. Each pass
 * sleeps 65 ms, and progress counts the passes; a query goes out only when progress is 0. The
 * query date comes from calendarState and the range from selectedRange. The year, month, day and
 * filter that were sent are saved so the receive handler can match replies against them.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ExtraData;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.InventoryBlock;

import java.util.Calendar;

class PowerusedConfigPollThread implements Runnable
{
	final ActivityUserSmartplugPowerusedConfig activity;
	PowerusedConfigPollThread(ActivityUserSmartplugPowerusedConfig parent) {

		activity = parent; }

	@Override
	public void run()
	{
		activity.progress = 0;
		while (Thread.interrupted() == false && activity.loading == false)
		{
			// An interrupt during sleep is caught, which clears the interrupt flag, so the loading
			// check just after it is what ends the loop.
			try { Thread.sleep(65L); } catch (InterruptedException ex) { }

			if (activity.loading) break;

            // progress runs 0, 1, … 25 and then resets to 0, so one query goes out every 26
            // passes, about 26 × 65 = 1690 ms.
            if (activity.progress == 0)
            {
                activity.progress++;

                FrameBlock msg = new FrameBlock();
                msg.sequence = 86;

                ExtraData infoData = new ExtraData();
                activity.device.buildPacket(infoData, 4);

                InventoryBlock block = new InventoryBlock();

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(activity.calendarState.getCalendar().getTimeInMillis());

                block.sizeShort = (short) calendar.get(Calendar.YEAR);
                block.ownerByte = (byte) (calendar.get(Calendar.MONTH) + 1);
                block.pageByte = (byte) calendar.get(Calendar.DAY_OF_MONTH);
                block.flagByte = 0;
                block.lockByte = 0;
                block.sortByte = 0;

                // Daily and any unlisted value, including the custom range 4, use filter 3;
                // weekly, monthly and 28 to 31 use filter 2; yearly uses filter 1.
                switch (activity.selectedRange){
                    case 0: {block.filterByte = 3; } break; //SHOW DAILY
                    case 1: //SHOW WEEKLY
                    case 2: //SHOW MONTHLY
                    case 28:
                    case 29:
                    case 30:
                    case 31: {block.filterByte = 2; } break;
                    case 3: {block.filterByte = 1; } break; //SHOW YEARLY
                    default:
                        block.filterByte = 3; //SHOW CUSTOM DATE
                        break;
                }
                block.writeAt(infoData.payloadBytes, 0);
                infoData.subkindByte = -123;
                msg.payload = infoData.toBytes();
                msg.subtype = -5;
                NetServiceClient.getInstance().sendData(msg.toBytes());

                //REMEMBER THE QUERY TO MATCH THE REPLY
                activity.queryYear = block.sizeShort;
                activity.queryMonth = block.ownerByte;
                activity.queryDay = block.pageByte;
                activity.deviceType = block.filterByte;

            } else
            {
                activity.progress++;
                if (activity.progress > 25) activity.progress = 0;
            }
        }
    }
}
