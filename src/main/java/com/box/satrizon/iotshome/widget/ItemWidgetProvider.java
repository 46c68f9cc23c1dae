/*
 * Drives a home-screen widget with up, stop, down and setup buttons for one door record found in
 * the app's network service. buildViews scans the service's node lists for the first record whose
 * serialCode is 17, 29, 302, 305 or 308, and binds four broadcast PendingIntents that carry that
 * record, its list kind and its node. onReceive turns those clicks into command frames sent
 * through NetServiceClient, or opens the setup screen, and it rebuilds widgets when an update
 * broadcast arrives. Widget ids live in ActivityItemWidgetConfig's saved group: onUpdate adds
 * them, onDeleted removes them, and the update broadcast rebuilds exactly that set.
 */
package com.box.satrizon.iotshome.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.ActivityItemWidgetConfig;
import com.box.satrizon.iotshome.ActivityUserOverheaddoor2ConfigPre;
import com.box.satrizon.iotshome.ApplicationIOTNoGroup;
import com.box.satrizon.iotshome.R;
import com.box.satrizon.netservice.CSTBNetService;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerProfile;

import java.util.ArrayList;

public class ItemWidgetProvider extends AppWidgetProvider
{

	
	/**
	 * Returns the door layout when a matching record is found. It returns the no-device layout
	 * otherwise, including when the app has no network service. A deviceID of 0 accepts the first
	 * door of any serial number; any other value must equal the record's serialLow.
	 */
	private static RemoteViews buildViews( Context ctxt, long deviceID )
	{
		RemoteViews views;

		ApplicationIOTNoGroup app_z = ApplicationIOTNoGroup.getInstance();
		CSTBNetService network = app_z.netService;
		// These hold the first match: the record, the kind of list it came from (1, 2 or 3, later
		// passed on as KIND) and the node that owns that list.
		DeviceRecord err_device = null;
		int err_kind = 0;
		ChannelSettings err_node = null;
		ArrayList<DeviceRecord> list_temp = null;
		
	    if( network == null )
	    {
	    	
	    }
	    else
	    {
	    	NetServiceClient netClient_z = NetServiceClient.getInstance();
	    	// The client is pointed at the current service on every build, so later sendData calls
	    	// from the click handler go through it.
	    	netClient_z.setNetService( network );
	    	ArrayList<ChannelSettings> nodes_z = network.getNodeStatuses();
	    	// Once this is set, later nodes are skipped, so the first match in node order wins;
	    	// the inner break only leaves the current list.
	    	boolean bool_frind = false;	    	
	    	for( ChannelSettings node_temp : nodes_z )
	    	{
	    		if( bool_frind == false )
	    		{
					int node_kind = 0;
	    			// Each node contributes one list, chosen by the first true flag in this order:
	    			// enabled gives kind 1 and entries, logging gives kind 3 and externalEntries,
	    			// flagJ gives kind 2 and serverEntries. A node with both enabled and logging
	    			// set is read as kind 1 only, and a node with none of the flags is skipped.
	    			if( node_temp.enabled == true )
	    				node_kind = 1;
	    			else if( node_temp.logging == true )
	    				node_kind = 3;
	    			else if( node_temp.flagJ == true )
	    				node_kind = 2;
	    			
	    			if( node_kind != 0 )
	    			{
	    				if( node_kind == 1 )
	    					list_temp = node_temp.entries;
	    				else if( node_kind == 3 )
	    					list_temp = node_temp.externalEntries;
	    				else if( node_kind == 2 )
	    					list_temp = node_temp.serverEntries;
	    				if( list_temp != null )
	    				{
	    					for( DeviceRecord device_temp : list_temp )
	    					{
	    						// Example: with deviceID 0, a list holding serial codes 5 then 29
	    						// selects the 29 record; with deviceID 7, only a record with one
	    						// of the five codes and serialLow 7 is taken.
	    						if( deviceID == 0 )
	    						{
									if( device_temp.serialCode == 17 ||
										device_temp.serialCode == 29 ||
									    device_temp.serialCode == 302 ||
									    device_temp.serialCode == 308 ||
									    device_temp.serialCode == 305 )
	    							{
	    								err_device = device_temp;
	    								bool_frind = true;
	    								err_kind = node_kind;
	    								err_node = node_temp;
	    								break;
	    							}
	    						}
	    						else if( (device_temp.serialCode == 17 ||
	    							    device_temp.serialCode == 29 ||
	    							    device_temp.serialCode == 302 ||
	    							    device_temp.serialCode == 308 ||
									    device_temp.serialCode == 305 ) &&
	    							    device_temp.serialLow == deviceID )
	    						{
	    							err_device = device_temp;
	    							bool_frind = true;
	    							err_kind = node_kind;
	    							err_node = node_temp;
	    							break;
	    						}
	    					}
	    				}
	    			}
	    		}
	    			
	    	}
	    }
	    
	    if( err_device != null )
	    {
	    	views = new RemoteViews( ctxt.getPackageName(), R.layout.itemappwidget_layout );
	  	    
		    views.setTextViewText( R.id.txtName_itemappwidget, "(門神)" + err_device.name );
	    	
	    	// The four intents share one action and differ only in extras. Extras are ignored when
	    	// PendingIntents are matched, so the distinct request codes below, taken from the
	    	// door's id, keep the four buttons and each door's widget apart.
	    	Intent intent1 = new Intent( "com.box.satrizon.WIDGET.RSHUTTER.CLICK" );
        	intent1.setPackage( ctxt.getPackageName() );
        	intent1.putExtra( "DEVICE", err_device );
        	intent1.putExtra( "KIND", err_kind );
        	intent1.putExtra( "NODE", err_node );
        	// ACTCODE tells onReceive which button was pressed: 1 up, 2 stop, 3 down, 4 setup.
        	intent1.putExtra( "ACTCODE", 1 );
		    
		    Intent intent2 = new Intent( "com.box.satrizon.WIDGET.RSHUTTER.CLICK" );
        	intent2.setPackage( ctxt.getPackageName() );
        	intent2.putExtra( "DEVICE", err_device );
        	intent2.putExtra( "KIND", err_kind );
        	intent2.putExtra( "NODE", err_node );
        	intent2.putExtra( "ACTCODE", 2 );
		    
		    Intent intent3 = new Intent( "com.box.satrizon.WIDGET.RSHUTTER.CLICK" );
        	intent3.setPackage( ctxt.getPackageName() );
        	intent3.putExtra( "DEVICE", err_device );
        	intent3.putExtra( "KIND", err_kind );
        	intent3.putExtra( "NODE", err_node );
        	intent3.putExtra( "ACTCODE", 3 );
		    
		    Intent intent4 = new Intent( "com.box.satrizon.WIDGET.RSHUTTER.CLICK" );
        	intent4.setPackage( ctxt.getPackageName() );
        	intent4.putExtra( "DEVICE", err_device );
        	intent4.putExtra( "KIND", err_kind );
        	intent4.putExtra( "NODE", err_node );
        	intent4.putExtra( "ACTCODE", 4 );
		    

	  	    // serialLow is cast to int before the multiply, so serialLow 5 gives request codes 20,
	  	    // 21, 22 and 23. FLAG_UPDATE_CURRENT replaces the extras of an existing intent with
	  	    // the same code, so a rebuild carries the newest record and node.
	  	    PendingIntent pendingUp = PendingIntent.getBroadcast( ctxt, (int) err_device.serialLow * 4 + 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT );
	  	    PendingIntent pendingStop = PendingIntent.getBroadcast( ctxt, (int) err_device.serialLow * 4 + 1, intent2, PendingIntent.FLAG_UPDATE_CURRENT );
	  	    PendingIntent pendingDown = PendingIntent.getBroadcast( ctxt, (int) err_device.serialLow * 4 + 2, intent3, PendingIntent.FLAG_UPDATE_CURRENT );
	  	    PendingIntent pendingSetup = PendingIntent.getBroadcast( ctxt, (int) err_device.serialLow * 4 + 3, intent4, PendingIntent.FLAG_UPDATE_CURRENT );
			
	  	    views.setOnClickPendingIntent( R.id.imgUp_itemappwidget, pendingUp );
	  	    views.setOnClickPendingIntent( R.id.imgStop_itemappwidget, pendingStop );
	  	    views.setOnClickPendingIntent( R.id.imgDown_itemappwidget, pendingDown );
	  	    views.setOnClickPendingIntent( R.id.imgSetup_itemappwidget, pendingSetup );

	    }
	    else
	    {
	    	 // This layout gets no click handlers.
	    	 views = new RemoteViews( ctxt.getPackageName(), R.layout.itemappwidget_layout_nodevice );
	  	    
	    }
		return ( views );
	}
	
	/**
	 * Sends frame sequence 122, subtype 0x08, with the 64-bit id written low byte first into
	 * payload bytes 0 to 7. For id 0x0102 the bytes are 02, 01 and six zeros. The frame goes out
	 * with a new ChannelSettings and kind 2, and onReceive sends it with node.boxId before each
	 * kind-2 motion command.
	 */
	private void requestDeviceState( long deviceID )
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

    /**
     * Builds and pushes the views for a single widget id with the given device id.
     */
    public static void updateWidget( Context context, int appWidgetId, long deviceID )
    {
        AppWidgetManager.getInstance( context ).updateAppWidget( appWidgetId, buildViews( context, deviceID ) );
    }
	
	/**
	 * Does nothing when kind is 0 or device is null. Actions of 10 and above go through doorRelayState
	 * with mode 0x40. Lower actions go through the action field with mode 32. This class only
	 * passes 0, 1 or 2.
	 */
	private void sendShutterCommand( ChannelSettings node, int kind, DeviceRecord device, byte action )
	{
		FrameBlock frame;
		
		if( kind == 0 || device == null )
			return;

		// Both branches send a sequence 29, subtype 0xDC frame made from a PlayerProfile filled by
		// the record; they differ only in where the action byte goes and in the accountIndex
		// value.
		if( action >= 10 )
		{
			frame = new FrameBlock();
			frame.sequence = 29;
			    
    		PlayerProfile profile = new PlayerProfile();
    		// This writes doorRelayState on the caller's device object before writeTo copies it into the
    		// profile.
    		device.doorRelayState = action;
    		device.writeTo( profile );
    		profile.accountIndex = 0x40;
    		frame.payload = profile.toBytes();
    		frame.subtype = (byte)0xDC;
    		NetServiceClient netClient = NetServiceClient.getInstance();
            // The command uses the node and kind taken from the click extras.
            netClient.sendData( frame.toBytes(), node, kind );
		}
		else
		{
	    	frame = new FrameBlock();
			frame.sequence = 29;
			        		
	    	PlayerProfile profile = new PlayerProfile();
			device.writeTo( profile );
			profile.accountIndex = 32;
			profile.luckByte = action;
			frame.payload = profile.toBytes();
			frame.subtype = (byte)0xDC;

    		NetServiceClient netClient = NetServiceClient.getInstance();
            netClient.sendData( frame.toBytes(), node, kind );
		}

	}

    @Override
    public void onAppWidgetOptionsChanged( Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions )
    {
        super.onAppWidgetOptionsChanged( context, appWidgetManager, appWidgetId, newOptions );
    }
 

    @Override
    public void onDeleted( Context context, int[] appWidgetIds )
    {
        super.onDeleted( context, appWidgetIds );
        
        // Removing the ids from the saved group keeps the update broadcast from rebuilding widgets
        // that no longer exist.
        ActivityItemWidgetConfig.removeGroupIds( context, appWidgetIds );
    }
 

    @Override
    public void onDisabled( Context context )
    {
        super.onDisabled( context );
    }
 

    @Override
    public void onEnabled( Context context )
    {
    	// Starts the app's network service when the first instance of this widget is added.
    	NetServiceClient.startService( context );

        super.onEnabled( context );
    }
 

    @Override
    public void onReceive( Context context, Intent intent )
    {
    	// The base call still dispatches the standard widget actions, such as update and delete,
    	// to the callbacks in this class.
    	super.onReceive( context, intent );
        
        if( "com.box.satrizon.WIDGET.RSHUTTER.CLICK".equals( intent.getAction() ) )
        {
        	// These extras come from the PendingIntents built in buildViews. KIND defaults to 0,
        	// and with 0 sendShutterCommand returns without sending.
        	int kind = intent.getIntExtra( "KIND", 0 );
    		DeviceRecord device = (DeviceRecord)intent.getSerializableExtra( "DEVICE" );
    		ChannelSettings node = (ChannelSettings)intent.getSerializableExtra( "NODE" );
    		
    		
        	// Buttons map to action bytes as follows: up sends 1, stop sends 0, down sends 2. For
        	// kind 2 a state request for the node's boxId is sent first.
        	switch( intent.getIntExtra( "ACTCODE", 0 ) )
        	{
				case 1:
					if( kind == 2 )
					{
						requestDeviceState( node.boxId );
					}
					sendShutterCommand( node, kind, device, (byte)1 );
					break;
				case 2:
					if( kind == 2 )
					{
						requestDeviceState( node.boxId );
					}
					sendShutterCommand( node, kind, device, (byte)0 );
					break;
				case 3:
					if( kind == 2 )
					{
						requestDeviceState( node.boxId );
					}
					sendShutterCommand( node, kind, device, (byte)2 );
					break;
				case 4:
				{
		        	// Setup opens the door configuration screen with the same record, kind and
		        	// node, plus FORCEMODE 2.
		        	Intent intent_temp = new Intent( context, ActivityUserOverheaddoor2ConfigPre.class );
		        	intent_temp.setPackage( context.getPackageName() );
		        	intent_temp.putExtra( "DEVICE", device );
		        	intent_temp.putExtra( "KIND", kind );
		        	intent_temp.putExtra( "NODE", node );
		        	intent_temp.putExtra( "FORCEMODE", 2 );

		        	// The parent stack makes Back from that screen return to its declared parent.
		        	// The setup view id doubles as the request code, and FLAG_CANCEL_CURRENT
		        	// cancels any earlier pending intent under it so the new extras are used.
		        	TaskStackBuilder stackBuilder = TaskStackBuilder.create( context );
		    		stackBuilder.addParentStack( ActivityUserOverheaddoor2ConfigPre.class );
		    		stackBuilder.addNextIntent( intent_temp );
		    		PendingIntent pendingIntent =
		    			stackBuilder.getPendingIntent( R.id.imgSetup_itemappwidget, PendingIntent.FLAG_CANCEL_CURRENT );
		    		
			    	try
			    	{
						// Sending it at once starts the activity from the receiver; a cancelled
						// intent is only logged.
						pendingIntent.send();
					}
					catch( PendingIntent.CanceledException e ) 
					{
						e.printStackTrace();
					}
				}
					break;
				default:
					// Any other action code, including a missing ACTCODE read as 0, only shows a
					// short toast.
					Toast.makeText(context, "hello RS!", Toast.LENGTH_SHORT).show();
					break;
        	}
        }
        else if( "com.box.satrizon.WIDGET.RSHUTTER.UPDATE".equals( intent.getAction() ) )
        {
        	String pkgName_z = intent.getPackage();
			String  myPkgName_z = context.getPackageName();
        	// Only an update broadcast addressed to this app's own package triggers a rebuild.
        	if(   pkgName_z != null && pkgName_z.equals( myPkgName_z ) )
        	{
        		int[] appWidgetIds = ActivityItemWidgetConfig.getGroupIds( context );
        		// getGroupIds may return null, for example when no ids are saved, and then
        		// nothing is rebuilt.
        		if( appWidgetIds != null )
        		{
        			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance( context );
                    for( int appWidgetId : appWidgetIds )
                    {
                    	// Each widget is rebuilt with the device id saved for it; a saved 0 shows
                    	// the first door found.
                    	appWidgetManager.updateAppWidget( appWidgetId, buildViews( context, ActivityItemWidgetConfig.getWidgetValue( context, appWidgetId ) ) );
                    }
        		}
        	}
        }
    }
 
    @Override
    public void onUpdate( Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds )
    {
    	super.onUpdate( context, appWidgetManager, appWidgetIds );
        // Rebuilds each requested widget from the device id saved for it.
        for( int appWidgetId : appWidgetIds )
        {
			appWidgetManager.updateAppWidget( appWidgetId,
					buildViews( context, ActivityItemWidgetConfig.getWidgetValue( context, appWidgetId ) ) );
        }
        
        // Recording the ids lets the update broadcast in onReceive rebuild these widgets later.
        ActivityItemWidgetConfig.addGroupIds( context, appWidgetIds );
    }
}
