/*
 * Shows in-app alerts for device events while it is registered: register and unregister add and
 * remove it as a runtime receiver for two actions. onReceive acts only on intents whose explicit
 * package is this app. A NOTIFY_FG event stores its KIND, NODE and DEVICE extras in this
 * receiver's fields, picks a title and a message from the record's serialCode and count, wires the
 * matching listener into DialogManager and plays a sound. Each listener is constructed with this
 * receiver, which keeps the latest event in those fields. UPDATE_DEVICE shows the update prompt
 * with its own pair of listeners.
 */
package com.box.satrizon.iotshome.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.R;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;

/**
 * Receiver registered at runtime. It turns device notification broadcasts into a
 * DialogManager dialog with a sound, and it also shows the update prompt. The confirm listeners
 * take DialogManager's negative slot, whose default label is the confirm text.
 */
public class Receive_Foreground extends BroadcastReceiver
{
	/**
	 * Holds the doorbell sound. unregister releases it and register recreates it, so the two calls
	 * can be repeated.
	 */
	private SoundPool soundPool;
	/**
	 * soundId is the loaded doorbell sample; streamId is set to 0 whenever the pool is created.
	 */
	private int soundId, streamId;
	/**
	 * Guards register and unregister so each acts only once per state change.
	 */
	private boolean registered;
	private DialogManager notifier;

	Context context;
	int kind;
	DeviceRecord device;
	ChannelSettings node;
	/**
	 * The record already on screen; events about it are suppressed, as decided by strictCompare.
	 */
	DeviceRecord lastDevice;
	/**
	 * True compares only serialHigh and serialLow. False also compares serialType, so a record
	 * with the same serial numbers but another type still raises a dialog.
	 */
	private boolean strictCompare = false;
	
	/**
	 * With no record to suppress, every event that has both a node and a device is considered.
	 */
	public Receive_Foreground( Context context )
	{
		this( context, null, false );
	}

	public Receive_Foreground( Context context, DeviceRecord lastDevice )
	{
		this( context, lastDevice, false );
	}


	public Receive_Foreground( Context context, DeviceRecord lastDevice, boolean strict_compare )
	{
		this.context = context;
		this.device = null;
		this.lastDevice = lastDevice;
		this.strictCompare = strict_compare;
		// The pool plays at most two streams at once.
		soundPool = new SoundPool( 2, AudioManager.STREAM_MUSIC, 0 );
		soundId = soundPool.load( this.context, R.raw.sound_doorbell , 1 );
		streamId = 0;
		registered = false;
		notifier = new DialogManager( this.context );
	}
	
	/**
	 * Builds the same frame as the widget's state request: sequence 122, subtype 0x08, the 64-bit
	 * id written low byte first into payload bytes 0 to 7. It is sent with a new ChannelSettings
	 * and kind 2.
	 */
	final void requestDeviceState( long deviceID )
	{
		FrameBlock frame;
		frame = new FrameBlock();
		frame.sequence = 122;
		frame.subtype = (byte)0x08;
		// device id, little-endian
		frame.payload[0] = (byte)( deviceID & 0xff );
    	frame.payload[1] = (byte)( ( deviceID >> 8 ) & 0xff );
    	frame.payload[2] = (byte)( ( deviceID >> 16 ) & 0xff );
    	frame.payload[3] = (byte)( ( deviceID >> 24 ) & 0xff );
    	frame.payload[4] = (byte)( ( deviceID >> 32 ) & 0xff );
    	frame.payload[5] = (byte)( ( deviceID >> 40 ) & 0xff );
    	frame.payload[6] = (byte)( ( deviceID >> 48 ) & 0xff );
    	frame.payload[7] = (byte)( ( deviceID >> 56 ) & 0xff );
		ChannelSettings node = new ChannelSettings();
    	NetServiceClient netClient = NetServiceClient.getInstance();
    	
    	netClient.sendData( frame.toBytes(), node, 2 );
	}

	private IntentFilter createFilter()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction( "com.box.satrizon.NOTIFY_FG" );
		filter.addAction( "com.box.satrizon.UPDATE_DEVICE" );
		return ( filter );
	}

	public void register()
	{
		if( !registered )
		{
			// unregister sets the pool to null, so a register after it loads the doorbell sound
			// again.
			if( soundPool == null )
			{
				soundPool = new SoundPool( 2, AudioManager.STREAM_MUSIC, 0 );
				soundId = soundPool.load( this.context, R.raw.sound_doorbell , 1 );
				streamId = 0;
			}
			// From API 33 a runtime receiver must state whether it is exported;
			// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU )
				context.registerReceiver( this, createFilter(), Context.RECEIVER_NOT_EXPORTED );
			else
				context.registerReceiver( this, createFilter() );
			registered = true;
		}
	}
	
	public void unregister()
	{
		// The flag prevents unregistering twice. The pool is released even when the receiver was
		// never registered.
		if( registered )
		{
			context.unregisterReceiver( this );
			registered = false;
		}
		if( soundPool != null )
		{
			soundPool.release();
			soundPool = null;
		}
	}
	
	@Override
	public void onReceive( Context context, Intent intent )
	{
		boolean skip_tag_z = false;
		
		String action = intent.getAction();
		String pkgName_z = intent.getPackage();
		String  myPkgName_z = context.getPackageName();
		// Broadcasts with no explicit package, or with another app's package, are ignored.
		if(   pkgName_z != null && ( pkgName_z.equals( myPkgName_z ) ) )
		{
			if( action.equals( "com.box.satrizon.NOTIFY_FG" ) )
			{
				// The event is stored on the receiver even when it is skipped below.
				this.kind = intent.getIntExtra( "KIND", 0 );
				this.node = (ChannelSettings)intent.getSerializableExtra( "NODE" );
				this.device = (DeviceRecord)intent.getSerializableExtra( "DEVICE" );
				if( this.node == null || this.device == null )
				{
					skip_tag_z = true;
				}
				
				// only notify when the event is not about the device already shown
				if( skip_tag_z == false && ( lastDevice == null || ( this.strictCompare ? ( lastDevice.serialHigh != device.serialHigh || lastDevice.serialLow != device.serialLow ) :
					( lastDevice.serialHigh != device.serialHigh || lastDevice.serialLow != device.serialLow || lastDevice.serialType != device.serialType ) ) ) && skip_tag_z == false )
				{
					// A count (event code) of 0 or less produces no dialog and no sound.
					if( this.device.count <= 0 )
					{
						;
					}
					else
					{
						// A serialCode not listed below shows nothing. In the groups that switch
						// on count, a count without its own text leaves the content empty, but the
						// dialog is still shown.
						switch( this.device.serialCode )
						{
							case 18:
							case 303:
							{
								// For light control, counts 6 and 7 give the power-on and
								// power-off texts.
								String title_z = context.getString( R.string.notify_system_lightctrl_title ) + "(" + this.device.name + ")";
								String content_z = "";
								
								if( this.device.count == 6 )
								{
									content_z = context.getString( R.string.notify_system_lightctrl_power_on );
								}
								else if( this.device.count == 7 )
								{
									content_z = context.getString( R.string.notify_system_lightctrl_power_off );
								}
								// The negative slot gets the device-specific listener and the
								// positive slot the dismiss listener; every group follows this
								// pattern.
								this.notifier.setNegativeListener( this.lightClickListener );
								this.notifier.setPositiveListener( this.dismissListener );
								this.notifier.showAlert( false, title_z, content_z );
								
								// Every group except the doorbell plays the system's default
								// notification sound.
								Uri notification = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );  
								Ringtone r = RingtoneManager.getRingtone( this.context, notification );  
								r.play();
							}break;
							
							case 17:
							case 29:
							case 302:
							case 305:
							case 308:
							{
								String title_z = context.getString( R.string.notify_system_rollershutter_title ) + "(" + this.device.name + ")";
								String content_z = "";
								
								if( this.device.count == 1 )
								{
									content_z = context.getString( R.string.notify_system_rollershutter_up );
								}
								else if( this.device.count == 2 )
								{
									content_z = context.getString( R.string.notify_system_rollershutter_down );
								}
								else if( this.device.count == 3 )
								{
									content_z = context.getString( R.string.notify_system_rollershutter_top );
								}
								else if( this.device.count == 4 )
								{
									content_z = context.getString( R.string.notify_system_rollershutter_bottom );
								}
								else if( this.device.count == 5 )
								{
									content_z = context.getString( R.string.notify_system_rollershutter_triggered );
								}
								else if( this.device.count == 6 )
								{
									content_z = context.getString( R.string.notify_system_rollershutter_triggered ) + ":" + this.device.doorSensorName1;
								}
								else if( this.device.count == 7 )
								{
									// For serialCode 308, counts 7 and 8 name the sensor with
									// fixed nickname strings; other codes use the record's
									// doorSensorName2 and doorSensorName3.
									if( this.device.serialCode == 308 )
										content_z = context.getString( R.string.notify_system_rollershutter_triggered ) + ":" + context.getString( R.string.notify_system_rollershutter_sensor2_nickname );
									else
										content_z = context.getString( R.string.notify_system_rollershutter_triggered ) + ":" + this.device.doorSensorName2;
								}
								else if( this.device.count == 8 )
								{
									if( this.device.serialCode == 308 )
										content_z = context.getString( R.string.notify_system_rollershutter_triggered ) + ":" + context.getString( R.string.notify_system_rollershutter_sensor3_nickname );
									else
										content_z = context.getString( R.string.notify_system_rollershutter_triggered ) + ":" + this.device.doorSensorName3;
								}
								else if( this.device.count == 9 )
								{
									content_z = context.getString( R.string.notify_system_rollershutter_dooropen );
								}
								else if( this.device.count == 10 )
								{
									content_z = context.getString( R.string.notify_system_rollershutter_doorclose );
								}
								else if( this.device.count == 11 )
								{
									content_z = context.getString( R.string.notify_system_rollershutter_lockon );
								}
								else if( this.device.count == 12 )
								{
									content_z = context.getString( R.string.notify_system_rollershutter_lockoff );
								}
								else if( this.device.count == 13 )
								{
									// Count 13 appends spanAx and a unit string; for spanAx 30 the
									// text ends with ":30" followed by that unit.
									content_z = context.getString( R.string.notify_system_rollershutter_longtime ) + ":" + Integer.toString( this.device.spanAx ) + context.getString( R.string.act_user_overheaddoor2_setlongtime_lasttime_unit );
								}

				    			this.notifier.setNegativeListener( this.rollerShutterClickListener );
								this.notifier.setPositiveListener( this.dismissListener );
								this.notifier.showAlert( false, title_z, content_z );
								
								Uri notification = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );  
								Ringtone r = RingtoneManager.getRingtone( this.context, notification );  
								r.play();
								
							}break;

							case 7:
							case 10:
							case 301:
							{
								String title_z = context.getString( R.string.notify_system_doorbell_title ) + "(" + this.device.name + ")";
								String content_z = "";
								
								if( this.device.count == 1 )
								{
									content_z = context.getString( R.string.notify_system_doorbell_knock );
								}
								else if( this.device.count == 2 )
								{
									content_z = context.getString( R.string.notify_system_doorbell_motion );
								}
								
				    			this.notifier.setNegativeListener( this.doorbellClickListener );
								this.notifier.setPositiveListener( this.dismissListener );
								this.notifier.showAlert( false, title_z, content_z );
								
								// the doorbell chime is skipped when the device is set to loop its own ring
								AppSettings settings = new AppSettings( this.context );
								boolean bool_looping = settings.getDevice( this.device.serialHigh, this.device.serialLow ).notDisturb > 0;
								settings.close();
								if( bool_looping == false )
								{
				    				// Plays the loaded doorbell sample once, at full volume on
				    				// both channels, without looping.
				    				this.soundPool.play( this.soundId, 1.0f, 1.0f, 0, 0, 1.0f );
								}
							}break;
								
							case 5:
							case 8:
							case 9:
							case 304:
							{
								String title_z = context.getString( R.string.notify_system_smartplug_title ) + "(" + this.device.name + ")";
								String content_z = "";
								
								if( this.device.count == 1 )
								{
									content_z = context.getString( R.string.notify_system_smartplug_warn_powerusing );
								}
								else if( this.device.count == 2 )
								{
									content_z = context.getString( R.string.notify_system_smartplug_protect_overheat );
								}
								else if( this.device.count == 3 )
								{
									content_z = context.getString( R.string.notify_system_smartplug_warn_overheat );
								}
								else if( this.device.count == 4 )
								{
									content_z = context.getString( R.string.notify_system_smartplug_start_schedule );
								}
								else if( this.device.count == 5 )
								{
									content_z = context.getString( R.string.notify_system_smartplug_stop_schedule );
								}
								else if( this.device.count == 6 )
								{
									content_z = context.getString( R.string.notify_system_smartplug_power_on );
								}
								else if( this.device.count == 7 )
								{
									content_z = context.getString( R.string.notify_system_smartplug_power_off );
								}

				    			this.notifier.setNegativeListener( this.smartPlugClickListener );
								this.notifier.setPositiveListener( this.dismissListener );
								this.notifier.showAlert( false, title_z, content_z );
								
								Uri notification = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );  
								Ringtone r = RingtoneManager.getRingtone( this.context, notification );  
								r.play();
								
							}break;
							
							case 101:
							case 102:
							case 103:
							{
								String title_z = context.getString( R.string.notify_system_433sensor_title ) + "(" + this.device.name + ")";
								// The 433 sensor group ignores count and always uses the triggered
								// text.
								String content_z = context.getString( R.string.notify_system_433sensor_triggle );
								
				    			this.notifier.setNegativeListener( this.sensor433ClickListener );
								this.notifier.setPositiveListener( this.dismissListener );
								this.notifier.showAlert( false, title_z, content_z );
								
								Uri notification = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );  
								Ringtone r = RingtoneManager.getRingtone( this.context, notification );  
								r.play();
								
							}break;
								
							case 27:
							case 306:
							{
								String title_z = context.getString( R.string.notify_system_hgbox_title ) + "(" + this.device.name + ")";
								String content_z = "";
								
								if( this.device.count == 1 )
								{
									// Counts 1 to 3 name one of the three guard sensors; the 307
									// group below does the same with its lc sensor names.
									content_z = context.getString( R.string.notify_system_rollershutter_triggered ) + ":" + this.device.guardSensorName1;
								}
								else if( this.device.count == 2 )
								{
									content_z = context.getString( R.string.notify_system_rollershutter_triggered ) + ":" + this.device.guardSensorName2;
								}
								else if( this.device.count == 3 )
								{
									content_z = context.getString( R.string.notify_system_rollershutter_triggered ) + ":" + this.device.guardSensorName3;
								}
								
				    			this.notifier.setNegativeListener( this.hgboxClickListener );
								this.notifier.setPositiveListener( this.dismissListener );
								this.notifier.showAlert( false, title_z, content_z );
								
								Uri notification = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );  
								Ringtone r = RingtoneManager.getRingtone( this.context, notification );  
								r.play();
								
							}break;
								
							case 307:
							{
								String title_z = context.getString( R.string.notify_system_lcbox_title ) + "(" + this.device.name + ")";
								String content_z = "";
								
								if( this.device.count == 1 )
								{
									content_z = context.getString( R.string.notify_system_rollershutter_triggered ) + ":" + this.device.lcSensorName1;
								}
								else if( this.device.count == 2 )
								{
									content_z = context.getString( R.string.notify_system_rollershutter_triggered ) + ":" + this.device.lcSensorName2;
								}
								else if( this.device.count == 3 )
								{
									content_z = context.getString( R.string.notify_system_rollershutter_triggered ) + ":" + this.device.lcSensorName3;
								}
								
				    			this.notifier.setNegativeListener( this.lcboxClickListener );
								this.notifier.setPositiveListener( this.dismissListener );
								this.notifier.showAlert( false, title_z, content_z );
								
								Uri notification = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );  
								Ringtone r = RingtoneManager.getRingtone( this.context, notification );  
								r.play();
								
							}break;
								
						}
					}
				}
				
			}
			else if( action.equals( "com.box.satrizon.UPDATE_DEVICE" ) )
			{
				// The update prompt uses its own confirm and cancel listeners and plays no sound.
				this.notifier.setNegativeListener( this.updateClickListener );
				this.notifier.setPositiveListener( this.updateDismissListener );
				this.notifier.showAlert( false, context.getString( R.string.dialog_title_update ), context.getString( R.string.dialog_content_update ) );
			}
		}
	}

    /**
     * These listener fields are created for each instance before the constructor body runs, and
     * each one receives this receiver.
     */
    DialogInterface.OnClickListener smartPlugClickListener = new SmartPlugNotifyListener( this );

    DialogInterface.OnClickListener lightClickListener = new LightCtrlNotifyListener( this );

    DialogInterface.OnClickListener doorbellClickListener = new DoorbellNotifyListener( this );

    DialogInterface.OnClickListener rollerShutterClickListener = new RollerShutterNotifyListener( this );
    
    DialogInterface.OnClickListener hgboxClickListener = new HgboxNotifyListener( this );
    
    DialogInterface.OnClickListener lcboxClickListener = new LcboxNotifyListener( this );

    DialogInterface.OnClickListener sensor433ClickListener = new Sensor433NotifyListener( this );
    
    DialogInterface.OnClickListener dismissListener = new NotifyDismissListener( this );

	DialogInterface.OnClickListener updateClickListener = new UpdateConfirmListener( this );

	DialogInterface.OnClickListener updateDismissListener = new UpdateCancelListener( this );
}
