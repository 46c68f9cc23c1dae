/*
 * Wakes the network client when a push broadcast arrives. If NetServiceClient is not running, it
 * starts the service, binds it for queries and passes the intent, retargeted at
 * Receive_GCMIntentService, to startWakefulService, which holds a wake lock while that service
 * runs. A broadcast that arrives while the client is running is ignored.
 */
package com.box.satrizon.iotshome.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.box.satrizon.connection.NetServiceClient;

public class Receive_GCMBroadcast extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive( Context context, Intent intent )
	{
	    NetServiceClient netClient_z = NetServiceClient.getInstance();
		if( netClient_z.isRunning() == false )
		{
			NetServiceClient.startService( context );
	    	netClient_z.bindForQuery( context );
	    	
			// 明確指明由 Receive_GCMIntentService 處理
			startWakefulService( context, ( intent.setComponent( new ComponentName( context.getPackageName(), Receive_GCMIntentService.class.getName() ) ) ) );
	    	setResultCode( Activity.RESULT_OK );
		}
	}
}
