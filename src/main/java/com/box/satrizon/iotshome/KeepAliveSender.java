package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ExtraData;
import com.box.satrizon.netservice.FrameBlock;

/**
 * Repeatedly requests the device data until stopped.
 */
class KeepAliveSender implements Runnable
{
	final ActivityUserSmartplugPowerusedLimit activity;
	KeepAliveSender( ActivityUserSmartplugPowerusedLimit parent ) { activity = parent; }

	public void run()
	{
		FrameBlock frame;
		ExtraData packet;

		activity.retryTick = 0;

		// Catching the InterruptedException clears the interrupt status, so stopRequested is the
		// flag that reliably ends this loop.
		while( !Thread.interrupted() && !activity.stopRequested )
		{
			try { Thread.sleep( 65 ); } catch( InterruptedException e ) {}

			if( activity.stopRequested ) break;

			// send once every 26 ticks
			if( activity.retryTick == 0 )
			{
				activity.retryTick++;

				// Tick 0 sends and ticks 1 to 25 only count, so requests go out 26 × 65 ms ≈ 1.69
				// s apart.
				frame = new FrameBlock();
				frame.sequence = 86;
				packet = new ExtraData();
				activity.device.buildPacket( packet, 6 );
				frame.payload = packet.toBytes();
				frame.subtype = -5;
				NetServiceClient.getInstance().sendData( frame.toBytes() );

			} else {

				activity.retryTick++;
				if( activity.retryTick > 25 )
					activity.retryTick = 0;
			}
		}
	}
}
