/*
 * Reacts to connection events for the power-limit screen. A successful connect clears any retry
 * controller and records the channel and mode on the activity. It then either starts polling or
 * stops both sender threads and shows the error-mode alert, depending on the client's status code.
 * A failure on the same boxId and mode stops both senders. It then either shows a final disconnect
 * message or starts one ConnectRetryController.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class ConnectionEventHandler implements ConnectListener
{
	final ActivityUserSmartplugPowerusedLimit activity;
	ConnectionEventHandler( ActivityUserSmartplugPowerusedLimit parent ) { activity = parent; }

	public void onConnectComplete( ChannelSettings channel, int chType )
	{
		if( channel != null )
		{
			// With connectRetry null again, a later failure starts a new retry instead of being
			// treated as final.
			activity.connectRetry = null;

			activity.dialog.dismissLoading();

			// node and kind are what the data handler and onConnectFail compare incoming channels
			// against.
			activity.node = channel;
			activity.kind = chType;

			// Mode 2 on an uncompressed channel calls requestMode with the channel's boxId.
			if( activity.kind == 2 && !activity.node.compressed )
				activity.sendTimestamp( activity.node.boxId );

			int status = NetServiceClient.getInstance().getStatusCode();
			// Only status codes 2 and 3 start polling; any other code ends the session with the
			// error-mode alert.
			if( status == 2 || status == 3 )
			{
				activity.startPoll();

			} else {

				// Each flag is set before its interrupt because the sender loops swallow
				// InterruptedException, so the flag is what actually stops them.
				activity.stopRequested = true;
				if( activity.pollThread != null && activity.pollThread.isAlive() )
					activity.pollThread.interrupt();
				activity.statusStopped = true;
				if( activity.statusThread != null && activity.statusThread.isAlive() )
					activity.statusThread.interrupt();

				activity.dialog.setPositiveListener( activity.okListener );
				activity.dialog.setNegativeListener( null );
				activity.dialog.showAlert( true, activity.getString( R.string.dialog_title_message ), activity.getString( R.string.dialog_content_errormode ) );
			}
		}
	}

	public void onConnectFail( int errcode, ChannelSettings channel, int chType )
	{
		// Failures for another channel (different boxId) or another mode are ignored.
		// activity.node must already be set here.
		if( channel != null
				&& channel.boxId == activity.node.boxId
				&& activity.kind == chType )
		{
			activity.stopRequested = true;
			if( activity.pollThread != null && activity.pollThread.isAlive() )
				activity.pollThread.interrupt();
			activity.statusStopped = true;
			if( activity.statusThread != null && activity.statusThread.isAlive() )
				activity.statusThread.interrupt();

			// a failure after a retry has finished is final
			if( activity.connectRetry != null && !activity.connectRetry.isRunning() )
				errcode += 10000;

			// Codes of 10000 or more are final, and the offset is removed to pick the message;
			// e.g. error 3 after a finished retry becomes 10003 and shows disconnect message 3.
			if( errcode >= 10000 )
			{
				activity.dialog.dismissLoading();
				activity.dialog.setPositiveListener( activity.okListener );
				activity.dialog.setNegativeListener( null );
				activity.dialog.showAlert( true, activity.getString( R.string.dialog_title_message ), DisconnectMessages.getDisconnectMessage( activity.getApplicationContext(), errcode - 10000 ) );

			} else if( activity.connectRetry == null || !activity.connectRetry.isRunning() ) {

				// Otherwise one retry controller is started, only if none is running, for the
				// single device.serialLow.
				if( !activity.dialog.isLoading() ) activity.dialog.show();

				// The retry controller gets the current node and mode, the activity's data and
				// connect listeners, and an array holding only device.serialLow.
				long[] playerAgents = new long[1];
				playerAgents[0] = activity.device.serialLow;
				activity.connectRetry = new ConnectRetryController( activity, errcode, activity.node, activity.kind, playerAgents, activity.dataListener, activity.connectListener );
				activity.connectRetry.start();
			}
		}
	}

	public void onLargeDataFail( String key, int fid )
	{

	}
}
