/*
 * Drives device setup from incoming frames: the byte at index 2 picks a parser, and the result is
 * stored in activity.settingPack. Most steps move activity.stage forward and reset progress and
 * status so the activity can act on the new stage. A 0x4d reply starts the sequence and calls
 * suspendNet. 0x0e records the retry count, and 0x18 stores the account record and picks stage 3
 * or 4. A matching 0x1c record moves to stage 4. Control packets (0x14) fill key and challenge
 * blocks for stages 5, 6, 8 and 11, and 0x22 entries collect into itemList.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.Account;
import com.box.satrizon.netservice.AccountLite;
import com.box.satrizon.netservice.AccountRecord;
import com.box.satrizon.netservice.AuthBlock;
import com.box.satrizon.netservice.ChallengeBlock;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Config;
import com.box.satrizon.netservice.ControlPacket;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.GamePacket;
import com.box.satrizon.netservice.KeyBlock2;
import com.box.satrizon.netservice.LoginReply;
import com.box.satrizon.netservice.LoginReply2;
import com.box.satrizon.netservice.PlayerDetailRecord;
import com.box.satrizon.netservice.PlayerProfile;
import com.box.satrizon.netservice.PlayerRecord;
import com.box.satrizon.netservice.SessionKeys;
import com.box.satrizon.netservice.StatusRecord3;
import com.box.satrizon.utility.ByteUtils;
import com.box.satrizon.utility.NetworkUtils;

import java.util.Arrays;

/**
 * device setting message handler
 *
 */
class SetupMessageHandler implements DataListener
{
	final ActivitySetupInit activity;
	SetupMessageHandler( ActivitySetupInit parent ) { activity = parent; }

	public void onRecv( byte[] _buff, ChannelSettings channel, int channelId )
	{
		// Frames for another channel kind are dropped, as are mode 1 frames without a channel.
		if( channelId != activity.kind || (channelId == 1 && channel == null) )
			return;

		boolean yes;

		switch( _buff[1] )
		{

		case 0x00:

			if( _buff[2] == (byte)0x4d )
			{
				// Setting ready below makes later 0x4d frames be skipped while it stays true.
				if( !activity.ready )
				{
					FrameBlock frame = new FrameBlock( _buff );
					activity.settingPack.lastTarget = new StatusRecord3();
					activity.settingPack.lastTarget.readFrom( frame.payload );
					activity.settingPack.token = NetworkUtils.bytesToStringTrimmed( activity.settingPack.lastTarget.payload );

					// attempt -1 turns off 0x1c matching, since that branch runs only while
					// attempt is 0 or more; a target kind of 0 takes this path, and 0x18 then
					// jumps straight to stage 4.
					if(activity.settingPack.lastTarget.kind == 0)
						activity.attempt = -1;
					else
						activity.attempt = 0;
					activity.ready = true; // ready for setting

					activity.progress = 0;
					activity.stage = 1;
					activity.status = 0;
					NetServiceClient.getInstance().suspendNet();
				}

			} else if( _buff[2] == (byte)0x0e ) {

				// The retry count is a little-endian int at offset 6 of the raw frame, not of the
				// payload; it bounds how many non-matching 0x1c records are tolerated.
				activity.settingPack.retryCount = ByteUtils.readIntLE( _buff, 6 );

				activity.progress = 0;
				activity.stage = 2;
				activity.status = 0;

			} else if( _buff[2] == (byte)0x9f ) {

				FrameBlock frame = new FrameBlock( _buff );
				activity.settingPack.session = new LoginReply();
				activity.settingPack.session.parse( frame.payload );

			} else if( _buff[2] == (byte)0x18 ) {

				FrameBlock frame = new FrameBlock( _buff );
				activity.settingPack.primaryStatus = new AccountRecord();
				activity.settingPack.primaryStatus.decode( frame.payload );
				// secondaryStatus is set from primaryStatus.copy(), and the same primary/secondary
				// pattern repeats for every record stored below.
				activity.settingPack.secondaryStatus = activity.settingPack.primaryStatus.copy();

				activity.progress = 0;
				// Kind 0 skips stage 3, where a device record would be matched, and goes straight
				// to stage 4.
				if( activity.settingPack.lastTarget.kind == 0 )
					activity.stage = 4;
				else
					activity.stage = 3;
				activity.status = 0;

			} else if( _buff[2] == (byte)0x1c ) {

				// These checks let a 0x1c frame that arrives before 0x4d or 0x18 have filled
				// settingPack be ignored.
				if( activity.attempt >= 0 && activity.settingPack != null && activity.settingPack.lastTarget != null && activity.settingPack.primaryStatus != null )
				{
					FrameBlock fb = new FrameBlock( _buff );

					// The short read by FrameBlock.readCrc picks one of seven payload layouts;
					// codes in none of the lists fall through to AccountLite.
					short sk = FrameBlock.readCrc( fb.payload );
					PlayerRecord pr = null;
					Config cr = null;
					PlayerProfile pp = null;
					Account pa = null;
					GamePacket gp = null;
					PlayerDetailRecord pd = null;
					AccountLite pl = null;
					// At most one of p0 to p5 is set, for the layout that was parsed; all false
					// means the AccountLite fallback.
					boolean p0 = false;
					boolean p1 = false;
					boolean p2 = false;
					boolean p3 = false;
					boolean p4 = false;
					boolean p5 = false;

					// the device type decides which record layout the payload has
					if( sk == 5
							|| sk == 9
							|| sk == 8
							|| sk == 13
							|| sk == 16
							|| sk == 18
							|| sk == 12
							|| sk == 304
							|| sk == 303
							|| sk == 14 )
					{
						p0 = true;
						pr = new PlayerRecord();
						pr.decode( fb.payload );

					} else if( sk == 7
							|| sk == 10
							|| sk == 11
							|| sk == 26
							|| sk == 28
							|| sk == 301
							|| sk == 204 ) {

						p1 = true;
						cr = new Config();
						cr.readFrom( fb.payload );

					} else if( sk == 17
							|| sk == 29
							|| sk == 302
							|| sk == 305
							|| sk == 308 ) {

						p2 = true;
						pp = new PlayerProfile();
						pp.parse( fb.payload );

					} else if( sk == 24
							|| sk == 25 ) {

						p3 = true;
						pa = new Account();
						pa.parse( fb.payload );

					} else if( sk == 27
							|| sk == 306 ) {

						p4 = true;
						gp = new GamePacket();
						gp.parse( fb.payload );

					} else if( sk == 307 ) {

						p5 = true;
						pd = new PlayerDetailRecord();
						pd.decode( fb.payload );

					} else {
						pl = new AccountLite();
						pl.parse( fb.payload );
					}

					// The wanted serial code is the target's kind read as an unsigned byte, unless
					// that is 0xff, when the target's sequence is used; e.g. kind (byte)0x09 gives
					// 9.
					int kindOrdinal = activity.settingPack.lastTarget.kind & 0xff;
					if( kindOrdinal == 0xff ) kindOrdinal = activity.settingPack.lastTarget.sequence;

					// pickup becomes 1 only when the parsed record's header serialCode equals
					// kindOrdinal.
					int pickup = 0;
					if( p0 )
					{
						if( pr.header.serialCode == kindOrdinal ) pickup = 1;

					} else if( p1 ) {

						if( cr.header.serialCode == kindOrdinal ) pickup = 1;

					} else if( p2 ) {

						if( pp.header.serialCode == kindOrdinal ) pickup = 1;

					} else if( p3 ) {

						if( pa.header.serialCode == kindOrdinal ) pickup = 1;

					} else if( p4 ) {

						if( gp.header.serialCode == kindOrdinal ) pickup = 1;

					} else if( p5 ) {

						if( pd.header.serialCode == kindOrdinal ) pickup = 1;

					} else {
						if( pl.header.serialCode == kindOrdinal ) pickup = 1;
					}

					if( pickup == 0 )
					{
						// Each non-matching record counts one attempt; with retryCount 2, the
						// no-match alert shows once attempt passes (2 + 1) * 2 = 6, so from the
						// seventh miss on when starting at 0.
						activity.attempt++;
						if( activity.attempt > (activity.settingPack.retryCount + 1) * 2 )
						{
							activity.waitIndicator.dismissLoading();
							activity.waitIndicator.setPositiveListener( activity.dialogClickListener );
							activity.waitIndicator.setNeutralListener( null );
							activity.waitIndicator.setNegativeListener( null );
							activity.waitIndicator.showAlert( true, activity.getString( R.string.dialog_title_message ), activity.getString( R.string.dialog_content_nomatch ) );
						}

					} else {

						// attempt -1 stops further 0x1c matching once a record has been taken.
						activity.attempt = -1;

						// Each layout sets its own flag in settingPack and keeps the record in its
						// own primary/secondary pair.
						if( p0 )
						{
							activity.settingPack.paused = true;
							activity.settingPack.primaryProfile = pr;
							activity.settingPack.secondaryProfile = activity.settingPack.primaryProfile.copy();

						} else if( p1 ) {

							activity.settingPack.active = true;
							activity.settingPack.primaryQueue = cr;
							activity.settingPack.secondaryQueue = activity.settingPack.primaryQueue.copy();

						} else if( p2 ) {

							activity.settingPack.ready = true;
							activity.settingPack.primaryGateway = pp;
							activity.settingPack.secondaryGateway = activity.settingPack.primaryGateway.copy();

						} else if( p3 ) {

							activity.settingPack.closed = true;
							activity.settingPack.primaryLink = pa;
							activity.settingPack.secondaryLink = activity.settingPack.primaryLink.copy();

						} else if( p4 ) {

							activity.settingPack.authenticated = true;
							activity.settingPack.primaryRoute = gp;
							activity.settingPack.secondaryRoute = activity.settingPack.primaryRoute.copy();

						} else if( p5 ) {

							activity.settingPack.dirty = true;
							activity.settingPack.primaryTimer = pd;
							activity.settingPack.secondaryTimer = activity.settingPack.primaryTimer.copy();

						} else {

							activity.settingPack.connected = true;
							activity.settingPack.primaryAccount = pl;
							activity.settingPack.secondaryAccount = activity.settingPack.primaryAccount.copy();
						}

						activity.progress = 0;
						activity.stage = 4;
						activity.status = 0;
					}
				}

			} else if( _buff[2] == (byte)0x14 ) {

				FrameBlock frame = new FrameBlock( _buff );
				ControlPacket packet = new ControlPacket();
				packet.parse( frame.payload );

				// typeCode picks which block is read from the body at offset 0; codes other than
				// 1, 2, 4 and 16 only reset status.
				switch( packet.typeCode )
				{
				case 1:

					if( activity.settingPack.primaryHost == null ) activity.settingPack.primaryHost = new SessionKeys();
					activity.settingPack.primaryHost.readHeader( packet.body, 0 );
					activity.settingPack.primaryHost.keyA = NetworkUtils.truncateAtNull( activity.settingPack.primaryHost.keyA );
					activity.settingPack.primaryHost.keyB = NetworkUtils.truncateAtNull( activity.settingPack.primaryHost.keyB );
					activity.settingPack.secondaryHost = activity.settingPack.primaryHost.copyHeader();

					activity.stage = 5;
					break;

				case 2:

					if( activity.settingPack.primaryKeys == null ) activity.settingPack.primaryKeys = new AuthBlock();
					activity.settingPack.primaryKeys.readAuth( packet.body, 0 );
					activity.settingPack.secondaryKeys = activity.settingPack.primaryKeys.copyAuth();

					// Whichever of the type 2 and type 16 packets arrives second copies
					// primaryKeys.version into primaryStream.kind, so their order of arrival does
					// not matter.
					if( activity.settingPack.primaryKeys != null
							&& activity.settingPack.primaryStream != null )
						activity.settingPack.primaryStream.kind = activity.settingPack.primaryKeys.version;

					activity.progress = 0;
					activity.stage = 6;
					break;

				case 4:

					if( activity.settingPack.primaryFeed == null ) activity.settingPack.primaryFeed = new KeyBlock2();
					activity.settingPack.primaryFeed.readBlock( packet.body, 0 );
					activity.settingPack.secondaryFeed = activity.settingPack.primaryFeed.copyBlock();

					activity.stage = 8;
					break;

				case 16:

					if( activity.settingPack.primaryStream == null ) activity.settingPack.primaryStream = new ChallengeBlock();
					activity.settingPack.primaryStream.readChallenge( packet.body, 0 );
					activity.settingPack.secondaryStream = activity.settingPack.primaryStream.copyChallenge();

					if( activity.settingPack.primaryKeys != null
							&& activity.settingPack.primaryStream != null )
						activity.settingPack.primaryStream.kind = activity.settingPack.primaryKeys.version;

					activity.progress = 0;
					activity.stage = 11;
					// Stage 11 is the only step here that dismisses the loading indicator.
					activity.waitIndicator.dismissLoading();
					break;
				}

				// status is reset for every control packet, including unknown type codes.
				activity.status = 0;

			} else if( _buff[2] == (byte)0x22 ) {

				FrameBlock frame = new FrameBlock( _buff );
				LoginReply2 packet = new LoginReply2();
				packet.parse( frame.payload );

				// add only entries not already listed
				yes = false;
				// An entry is a duplicate when both data bytes (by content) and type match.
				for( LoginReply2 subject : activity.itemList )
				{
					if( Arrays.equals( subject.dataBytes, packet.dataBytes )
							&& subject.typeByte == packet.typeByte )
					{
						yes = true;
						break;
					}
				}
				if( !yes ) activity.itemList.add( packet );
			}
		}
	}

	public void onLargeDataRecv( String key, int fid, byte[] _buff )
	{

	}
}
