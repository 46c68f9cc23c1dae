/*
 * Connection listener for the live screen that records the channel and its result code on the
 * activity when a connection completes; failures and large-data failures are ignored.
 */
package com.box.satrizon.iotshome.hicamplay;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.netservice.ChannelSettings;

class LiveScreenConnectListener implements ConnectListener
{
	final ActivityUserHicameraUseLiveScreen liveScreenActivity ;
	
	LiveScreenConnectListener(ActivityUserHicameraUseLiveScreen liveScreenActivity)
	{
		this.liveScreenActivity = liveScreenActivity;
	}

	@Override
	public void onConnectComplete(ChannelSettings channelSettings, int result)
	{
		// A null channel leaves both earlier values untouched, connectResult included.
		if (channelSettings != null)
		{
			liveScreenActivity.channel = channelSettings;
			liveScreenActivity.connectResult = result;
		}
	}

	@Override
	public void onConnectFail(int err, ChannelSettings channelSettings, int connectType)
	{
	}

	@Override
	public void onLargeDataFail(String data, int reason)
	{
	}
}
