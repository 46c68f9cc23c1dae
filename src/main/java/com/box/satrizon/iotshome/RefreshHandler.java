/*
 * Redraws the light list on this handler's thread when message 1 arrives, which
 * ExpiryCheckRunnable posts from its background loop.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler
{
	final ActivityUserLightCtrlList activity;
	
	RefreshHandler(ActivityUserLightCtrlList activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 1 :
				if (activity.adapter != null)
					activity.adapter.notifyDataSetChanged();
				break;
		}
	}
}
