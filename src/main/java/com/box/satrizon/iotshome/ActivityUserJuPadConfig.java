/*
 * Shows the devices under one gateway record with back, refresh, setup and call controls, and runs
 * their network traffic through the shared NetServiceClient. onResume connects with a one-element
 * channel array holding the record's serialLow. onPause releases that connection, stops and drops
 * the ConnectRetryController, and clears the icon cache. Every network step is skipped when KIND
 * is 0, and two fixed sample records fill the list instead. As on the 433 list screen, a second
 * onStart finishes the screen with -77, and a child result at or below -77 is passed up with the
 * same code.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.connection.RecordStore;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.IconImageCache;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.utility.Logger;

import java.util.ArrayList;

public class ActivityUserJuPadConfig extends Activity {
	int kind;
	ChannelSettings node;
	RecordStore session;
	/**
	 * device is never null after onCreate, which substitutes an empty record; selectedDevice is
	 * not assigned in this class.
	 */
	DeviceRecord device, selectedDevice;
	DialogManager dialog;
	ListView deviceList;
	ConfigAdapter adapter;
    private boolean restarted;
	private int orientation = -1;
	private Receive_Foreground receiver;
	/**
	 * Not assigned in this class except in onPause, which stops it and sets it to null.
	 */
	ConnectRetryController connection;
	/**
	 * Its cache is cleared on every pause, and its default bitmap is recycled only in onDestroy.
	 */
	IconImageCache refreshTimer;

	DataListener deviceListener = new ConfigRecvListener(this);
	ConnectListener statusListener = new ConfigConnectListener(this);
	View.OnClickListener clickListener = new ConfigClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new ConfigItemClickListener(this);
	DialogInterface.OnClickListener confirmOkListener = new ConfigExitDialogListener2(this);
	DialogInterface.OnClickListener confirmCancelListener = new ConfigUnbindDialogListener(this);
	DialogInterface.OnClickListener confirmCloseListener = new ConfigNoOpDialogListener(this);

	@SuppressLint("HandlerLeak") Handler handler = new ConfigHandler(this);

	@Override
	protected void onStart() {
		super.onStart();
	    if (restarted) {
	    	setResult(-77);
	    	finish();
	    } else {
	    	restarted = true;
	    }
	}

    @Override
    protected void onPause() {
    	super.onPause();
		// The loading dialog is dismissed whatever the kind, before the connection is torn down.
		dialog.dismissLoading();
        if (kind != 0) {
        	NetServiceClient.getInstance().release();
        	receiver.unregister();
        	// The null check covers a pause before any controller has been set; setting it to null
        	// means a resumed screen starts without one.
        	if (connection != null) {
        		connection.stop();
        		connection = null;
        	}
    	}
		dialog.reset();
		refreshTimer.clearCache();
    }

    @Override
    protected void onResume() {
    	super.onResume();
        if (kind != 0) {
        	receiver.register();
        	
			// Only the record's serialLow goes into the array passed to connect, so a record with
			// serialLow 2 gives {2}. Unlike the list screen, kind is passed as the third argument.
			long[] channel = new long[1];
			channel[0] = device.serialLow;
			
        	NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, channel, deviceListener, statusListener);
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_jupad_config);
        Logger.log("ActivityUserJuPadConfig", "onCreate");
        node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
        kind = getIntent().getIntExtra("KIND", 0);
        device = (DeviceRecord)getIntent().getSerializableExtra("DEVICE");
        // Substituting an empty record keeps onResume and the Receive_Foreground constructor from
        // receiving null.
        if (device == null) device = new DeviceRecord();
        
		ImageView backView = (ImageView)findViewById(R.id.imgBack_user_jupad_config);
		ImageView refreshView = (ImageView)findViewById(R.id.imgHome_user_jupad_config);
		ImageView setupView = (ImageView)findViewById(R.id.imgSetup_user_jupad_config);
		deviceList = (ListView)findViewById(R.id.listviewDev_user_jupad_config);
		Button widgetCall = (Button)findViewById(R.id.btnCall_user_jupad_config);
		
		deviceList.setDivider(new ColorDrawable(Color.BLACK));
		deviceList.setDividerHeight(1);

        restarted = false;
		dialog = new DialogManager(this);
		// Unlike the 433 list screen, which uses the one-argument constructor, this one also
		// passes the device and true.
		receiver = new Receive_Foreground(this, device, true);
		refreshTimer = new IconImageCache();

        // Only the negative listener is set here; no positive listener is assigned in this class.
        dialog.setNegativeListener(confirmOkListener);
        
        ArrayList<DeviceRecord> list = new ArrayList<DeviceRecord>();
		// sample entries when no connection kind is given
		if (kind == 0) {
			DeviceRecord x = new DeviceRecord();
			x.serialHigh = 1; x.serialLow = 2; x.serialCode = 101; x.name = "煙霧喵"; x.iconIndex = 0; x.wireless433 = 0; x.sensorNumber = 77;
			list.add(x);
			x = new DeviceRecord();
			x.serialHigh = 1; x.serialLow = 3; x.serialCode = 102; x.name = "火警喵"; x.iconIndex = 1; x.wireless433 = 1; x.sensorNumber = 777;
			list.add(x);
		}
		adapter = new ConfigAdapter(this, this, list);
		deviceList.setAdapter(adapter);
		deviceList.setOnItemClickListener(itemClickListener);

		backView.setClickable(true); backView.setOnClickListener(clickListener);
		refreshView.setClickable(true); refreshView.setOnClickListener(clickListener);
		setupView.setClickable(true); setupView.setOnClickListener(clickListener);
		widgetCall.setOnClickListener(clickListener);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
		refreshTimer.clearCache();
		refreshTimer.recycleDefaultBitmap();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Same -77 forwarding as the list screen; no request code is inspected, so any other
		// result only clears restarted.
		if (resultCode <= -77) {
			setResult(resultCode); finish();
		} else {
	        restarted = false;
		}
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	if(orientation != newConfig.orientation) {
    		int orientation = newConfig.orientation;
    		this.orientation = newConfig.orientation;
	    }
    }

	final void requestDevices() {
		// node comes from the NODE extra, and it also supplies the boxId used for the header
		// below.
		if (node != null) {
			FrameBlock outgoing = new FrameBlock();
			outgoing.sequence = 27;
			Header header = new Header();
			// Unlike the zeroed header on the list screen, this header carries the node's boxId
			// in created. Nothing is sent when node is null.
			header.serialHigh = node.boxId;
			header.serialLow = 0;
			header.serialCode = 0;
			header.serialType = 0;
			outgoing.payload = header.toBytes();
			outgoing.subtype = 19;
	    	NetServiceClient.getInstance().sendData(outgoing.toBytes(), node, kind);
		}
	}
	
	/**
	 * Writes device as eight bytes into payload[0..7], so FrameBlock's payload must already hold
	 * at least eight bytes or an ArrayIndexOutOfBoundsException is thrown.
	 */
	final void sendDeviceId(long device) {
        FrameBlock outgoing = new FrameBlock();
        outgoing.sequence = 122;
        outgoing.subtype = 8;
        // device id, least significant byte first
        outgoing.payload[0] = (byte)(device & 0xFF);
        outgoing.payload[1] = (byte)((device >> 8) & 0xFF);
        outgoing.payload[2] = (byte)((device >> 16) & 0xFF);
        outgoing.payload[3] = (byte)((device >> 24) & 0xFF);
        outgoing.payload[4] = (byte)((device >> 32) & 0xFF);
        outgoing.payload[5] = (byte)((device >> 40) & 0xFF);
        outgoing.payload[6] = (byte)((device >> 48) & 0xFF);
        outgoing.payload[7] = (byte)((device >> 56) & 0xFF);

        // A new ChannelSettings, not the node field, is passed to sendData together with the fixed
        // kind 2.
        ChannelSettings node = new ChannelSettings();
        NetServiceClient.getInstance().sendData(outgoing.toBytes(), node, 2);
	}
}
