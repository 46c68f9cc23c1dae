/*
 * Worker loop for the config screen that wakes every 65 ms and sends one frame whenever
 * resultState is 0. sendCounter 0 sends an ExtraData action frame to the activity's node and kind.
 * sendCounter 1 sends the device record as a sequence 29, subtype 96 frame with session id 12. The
 * loop stops when paused is set or the thread is interrupted.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ExtraData;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerRecord;

class StatusPollRunnable implements Runnable
{
	final ActivityUserLightCtrlConfig activity;

	StatusPollRunnable(ActivityUserLightCtrlConfig activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		while (!Thread.interrupted() && !activity.paused)
		{
			try
			{
				// A caught interrupt ends the loop.
				Thread.sleep(65);
			}
			catch (InterruptedException e)
			{
				break;
			}
			
			if (activity.paused)
				break;
			
			if (activity.resultState == 0)
			{
				switch (activity.sendCounter)
				{
					case 0 :
						activity.resultState++;
						FrameBlock actionBlock = new FrameBlock();
						actionBlock.channel = 0;
						actionBlock.sequence = 86;
						ExtraData doLoadData = new ExtraData();
						activity.device.buildPacket(doLoadData, 6);
						actionBlock.payload = doLoadData.toBytes();
						actionBlock.subtype = -5;
						NetServiceClient.getInstance().sendData(actionBlock.toBytes(), activity.node, activity.kind);
						break;
					case 1 :
						activity.resultState++;
						FrameBlock block2 = new FrameBlock();
						block2.sequence = 29;
						PlayerRecord record1 = new PlayerRecord();
						activity.device.writeTo(record1);
						
						record1.sessionId = 12;
						block2.payload = record1.encode();
						block2.subtype = 96;
						NetServiceClient.getInstance().sendData(block2.toBytes());
						break;						
				}				
			}
			else
			{
				// After a send, resultState counts up one per tick and wraps from 26 to 0. A send
				// therefore repeats every 26 ticks, about 1.7 s.
				activity.resultState++;
				if (activity.resultState > 25)
					activity.resultState = 0;
			}
		}
	}
}
