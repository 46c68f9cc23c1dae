package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ExtraData;
import com.box.satrizon.netservice.FrameBlock;

/**
 * Sends a single status request after a short delay unless stopped.
 */
class StatusPollSender implements Runnable
{
	final ActivityUserSmartplugPowerusedLimit activity;
	StatusPollSender( ActivityUserSmartplugPowerusedLimit parent ) { activity = parent; }

	public void run()
	{
		FrameBlock frame;
		ExtraData packet;

		activity.statusCount = 0;

		// Runs once: a 65 ms delay, then one request. statusCount was just set to 0, so the else
		// branch is not reached.
		if( !Thread.interrupted() && !activity.statusStopped )
		{
			try { Thread.sleep( 65 ); } catch( InterruptedException e ) {}

			// An interrupt during the sleep is swallowed, so only statusStopped can cancel the
			// request.
			if( !activity.statusStopped )
			{
				if( activity.statusCount == 0 )
				{
					activity.statusCount++;

					// poll device status
					frame = new FrameBlock();
					// Sequence 88 and packet kind 1 set this request apart from the keep-alive (86
					// and 6).
					frame.sequence = 88;
					packet = new ExtraData();
					activity.device.buildPacket( packet, 1 );
					frame.payload = packet.toBytes();
					frame.subtype = -5;
					NetServiceClient.getInstance().sendData( frame.toBytes() );

				} else {

					activity.statusCount++;
					if( activity.statusCount > 25 )
						activity.statusCount = 0;
				}
			}
		}
	}
}
