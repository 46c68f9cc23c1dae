package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.ExtraData;
import com.box.satrizon.netservice.Flag;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerRecord;
import com.box.satrizon.netservice.SkillInfo;

/**
 * Applies device replies to the power-limit screen. Frames from any channel other than the active
 * connection mode are dropped.
 */
class ActivityDeviceMessageHandler implements DataListener
{
	final ActivityUserSmartplugPowerusedLimit activity;
	ActivityDeviceMessageHandler( ActivityUserSmartplugPowerusedLimit parent ) { activity = parent; }

	public void onRecv( byte[] _buff, ChannelSettings channel, int channelId )
	{
		// Channel ids 1 and 3 need channel settings, so a frame on them without settings is
		// ignored.
		if( channelId != activity.kind || (channelId == 1 && channel == null) || (channelId == 3 && channel == null) )
			return;

		boolean refresh;

		// Assumes at least three bytes. Byte 1 selects the group and byte 2 the message; only
		// group 0x00 is handled.
		switch( _buff[1] )
		{
		case 0x00:
			if( _buff[2] == (byte)0x57 )
			{
				FrameBlock frame = new FrameBlock( _buff );
				ExtraData packet = new ExtraData();
				packet.parse( frame.payload );

				// Accept only a reply for this device (serial high, low and type), with serial
				// code 5, 8, 9 or 304, and kind 6. Kind 6 is the same number KeepAliveSender
				// passes to buildPacket.
				if( packet.header.serialHigh == activity.copy.serialHigh
						&& packet.header.serialLow == activity.copy.serialLow
						&& packet.header.serialType == activity.copy.serialType
						&& (packet.header.serialCode == 5 || packet.header.serialCode == 8 || packet.header.serialCode == 9 || packet.header.serialCode == 304)
						&& packet.kindByte == 6 )
				{
					activity.skillInfo = new SkillInfo();
					activity.skillInfo.parseAt( packet.payloadBytes, 0 );

					// On the first load device also takes the skill values, so device and
					// copy start from the same settings. Later replies update only copy.
					if( activity.firstLoad ) activity.device.loadFromSkillInfo( activity.skillInfo );
					activity.copy.loadFromSkillInfo( activity.skillInfo );

					activity.firstLoad = false;

					// only these accounting levels are accepted, anything else falls back to 1
					switch( activity.copy.levelK )
					{
					case 1: case 5: case 10: case 15: case 20: case 25: break;
					default:
						activity.copy.levelK = 1;
						activity.resetDefaults();
					}

					activity.refreshFields();

					// Called on every matching reply, not only the first.
					activity.startKeepAlive();
				}

			} else if( _buff[2] == (byte)0x59 ) {

				// A save acknowledgement is acted on only while a save is pending; otherwise 0x59
				// frames are ignored.
				if( activity.pending )
				{
					activity.stopStatusPoll();

					activity.saved = true;

					if( activity.backPressed )
					{
						Intent intent = new Intent();
						// The caller gets the edited record back under "DEVICE".
						intent.putExtra( "DEVICE", activity.device );
						activity.setResult( Activity.RESULT_OK, intent );
						activity.finish();

					} else activity.exit();
				}

			} else if( _buff[2] == (byte)0x1c || _buff[2] == (byte)0x42 ) {

				FrameBlock frame = new FrameBlock( _buff );
				PlayerRecord packet = new PlayerRecord();
				packet.decode( frame.payload );

				if( packet.header.serialHigh == activity.copy.serialHigh
						&& packet.header.serialLow == activity.copy.serialLow
						&& packet.header.serialType == activity.copy.serialType
						&& (packet.header.serialCode == 5 || packet.header.serialCode == 8 || packet.header.serialCode == 9 || packet.header.serialCode == 304) )
				{
					DeviceRecord player = new DeviceRecord();
					player.loadFromPlayerRecord( packet );

					// Codes 5, 9 and 304 also compare speed and distance; code 8 compares only
					// defaults and switchOn. The view is redrawn only if something differs.
					refresh = false;
					if( player.serialCode == 5 || player.serialCode == 9 || player.serialCode == 304 )
					{
						if( !player.matchesDefault( activity.copy ) || player.switchOn != activity.copy.switchOn || player.speed != activity.copy.speed || player.distance != activity.copy.distance )
							refresh = true;

					} else if( player.serialCode == 8 ) {

						if( !player.matchesDefault( activity.copy ) || player.switchOn != activity.copy.switchOn )
							refresh = true;
					}

					if( refresh )
					{
						// Before the first skill reply, device takes the received values and copy
						// becomes a copy of device.
						if( activity.firstLoad )
						{
							activity.device.copyFrom( player );
							if( activity.skillInfo != null )
								activity.device.loadFromSkillInfo( activity.skillInfo );
							activity.copy = activity.device.copy();

						} else {

							// After the first load only copy is replaced. Skill values from the
							// last 0x57 reply are applied on top again.
							activity.copy = player;
							if( activity.skillInfo != null )
								activity.copy.loadFromSkillInfo( activity.skillInfo );
						}

						activity.refreshFields();
					}
				}

			} else if( _buff[2] == (byte)0x76 ) {

				FrameBlock frame = new FrameBlock( _buff );
				Flag flag = new Flag();
				flag.readFrom( frame.payload );

				// A zero flag is matched against device, not copy. It stops both senders and
				// shows disconnect message 4.
				if( flag.value == 0 && activity.device.serialHigh == flag.header.serialHigh && activity.device.serialLow == flag.header.serialLow )
				{
					activity.dialog.dismissLoading();

					activity.stopRequested = true;
					if( activity.pollThread != null && activity.pollThread.isAlive() )
						activity.pollThread.interrupt();
					activity.statusStopped = true;
					if( activity.statusThread != null && activity.statusThread.isAlive() )
						activity.statusThread.interrupt();

					activity.dialog.setPositiveListener( activity.okListener );
					activity.dialog.setNegativeListener( null );
					activity.dialog.showAlert( true, activity.getString( R.string.dialog_title_message ), DisconnectMessages.getDisconnectMessage( activity.getApplicationContext(), 4 ) );
				}

			} else if( _buff[2] == (byte)0x7e ) {

				// Only in connection mode 2, and only for the block whose timestamp equals the
				// current channel's boxId.
				if( activity.kind == 2 )
				{
					FrameBlock frame = new FrameBlock( _buff );
					BlockPacket block = new BlockPacket();
					block.parse( frame.payload );

					if( block.kindB == 1 && block.timestamp == activity.node.boxId )
					{
						activity.dialog.dismissLoading();

						activity.stopRequested = true;
						if( activity.pollThread != null && activity.pollThread.isAlive() )
							activity.pollThread.interrupt();
						activity.statusStopped = true;
						if( activity.statusThread != null && activity.statusThread.isAlive() )
							activity.statusThread.interrupt();

						activity.dialog.setPositiveListener( activity.okListener );
						activity.dialog.setNegativeListener( null );
						activity.dialog.showAlert( true, activity.getString( R.string.dialog_title_message ), DisconnectMessages.getDisconnectMessage( activity.getApplicationContext(), 4 ) );
					}
				}
			}
		}
	}

	/**
	 * Large data is not used on this screen.
	 */
	public void onLargeDataRecv( String key, int payoff, byte[] _buff )
	{

	}
}
