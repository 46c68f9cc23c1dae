/*
 * Android Handler holding the power-limit activity; handleMessage switches on msg.what but acts on
 * no code.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler
{
	final ActivityUserSmartplugPowerusedLimit activity;
	ActivityHandler( ActivityUserSmartplugPowerusedLimit parent ) { activity = parent; }

	@Override
	public void handleMessage( Message msg )
	{
		switch( msg.what )
		{
		}
	}
}
