/*
 * Background loop that wakes every 500 ms, removes pending entries older than 2000 ms for the
 * listed devices, and posts message 1 to the activity's handler so the list redraws.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DeviceRecord;

import java.util.ArrayList;

class ExpiryCheckRunnable implements Runnable
{
	final ActivityUserLightCtrlList activity;
	
	ExpiryCheckRunnable(ActivityUserLightCtrlList activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		while (!Thread.interrupted() && !activity.destroyed)
		{
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
			}
			
			if (activity.destroyed)
				break;
			
			ArrayList<DeviceRecord> expired = new ArrayList<DeviceRecord>();
			Long current = System.currentTimeMillis();
			
			for (DeviceRecord rec : (ArrayList<DeviceRecord>)activity.devices)
			{
				Long start = (Long)activity.pending.get(rec);
				if (start != null)
				{
					// The test is strictly greater: a toggle started 2000 ms ago stays pending,
					// while one started 2500 ms ago expires. With 500 ms ticks, release comes
					// about 2 to 2.5 s after the start.
					if (current - start > 2000)
						expired.add(rec);
				}
			}
			
			for (DeviceRecord rec : expired)
				activity.pending.remove(rec);
			if (!expired.isEmpty())
				activity.handler.sendEmptyMessage(1);
			expired.clear();
		}
	}
}
