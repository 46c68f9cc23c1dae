/*
 * Lets the user pick one of two video sources for a camera and stores the choice in a local camera
 * database, keyed by the device's serialLow. onCreate loads the stored record and preselects its
 * source; a back press compares the spinner with the record and, on a change, saves it and
 * finishes with -77. For any kind other than 0, onResume connects the shared NetServiceClient and
 * onPause releases it. A second onStart with no child result in between also finishes with -77.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.utility.CameraDatabaseHelper;
import com.box.satrizon.utility.CameraRecord;

public class ActivityUserOnvifCamSetting extends Activity
{
	ChannelSettings node;
	int kind;
	DeviceRecord device;

	/**
	 * The single serial code 0x13, the same list the media screen uses.
	 */
	public static final short [] CMD_TYPES = { 0x13 };
	
	DialogManager progressDialog;
	private Receive_Foreground foregroundReceiver;
	ConnectRetryController connectionHelper;

	Spinner sourceSpinner;
	
	/**
	 * Opened in onCreate and closed in onDestroy.
	 */
	CameraDatabaseHelper configStore;
	CameraRecord config;
	
	DataListener deviceListener = new OnvifSettingDataReceiver(this);
	ConnectListener statusListener = new OnvifSettingConnectListener(this);
	View.OnClickListener clickListener = new OnvifSettingClickListener(this);
	DialogInterface.OnClickListener dialogListener = new OnvifSettingDialogListener(this);
	TimeoutListener progressListener = new OnvifSettingTimeoutListener(this);
	
	private boolean started;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result of -77 or lower is passed up unchanged; any other clears started so the next
		// onStart does not finish the screen.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode <= -77)
		{
			setResult(resultCode);
			finish();
			return;
		}
		
		started = false;
	}
	
	@Override
	public void onBackPressed()
	{
		// The record is read again at back time; a serialLow of 0 skips the comparison and leaves
		// normally.
		if (device.serialLow != 0 && configStore != null)
		{
			config = configStore.findCameraByKitmac(device.serialLow);
			
			// Spinner position equals the source index: stored 0 with the second item picked gives
			// 1, which is saved and returns -77.
			if (config.source != sourceSpinner.getSelectedItemPosition())
			{
				config.source = sourceSpinner.getSelectedItemPosition();
				configStore.saveCamera(config);
				
				setResult(-77);
				finish();
			}
			else
			{
				super.onBackPressed();
			}
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_onvifcam_setting);
		
		node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord)getIntent().getSerializableExtra("DEVICE");
		
		sourceSpinner = (Spinner)findViewById(R.id.spinSource_user_onvifcam_setting);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_onvifcam_setting);
		
		String[] sourceType = { "來源1", "來源2" };
		ArrayAdapter<String> adapter= new ArrayAdapter<String>(ActivityUserOnvifCamSetting.this, R.layout.simple_list_item_1, sourceType);
		// 設定下拉清單的樣式
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		// 設定spinner的adapter
		sourceSpinner.setAdapter(adapter);

	    progressDialog = new DialogManager(this);
	    foregroundReceiver = new Receive_Foreground(this);
	    
		started = false;

		configStore = new CameraDatabaseHelper(getApplicationContext());
		// device must not be null, and the stored source is used directly as the spinner position,
		// so 0 and 1 select the two entries.
		config = configStore.findCameraByKitmac(device.serialLow);

		sourceSpinner.setSelection(config.source);
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (configStore != null) configStore.close();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (kind == 0) return;

		foregroundReceiver.register();
		
		long kitmacs[] = new long[1];
		kitmacs[0] = device.serialLow;
		NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, kitmacs, deviceListener, statusListener);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		if (kind == 0) return;

	    NetServiceClient.getInstance().release();
	    foregroundReceiver.unregister();

		if (connectionHelper != null)
	    {
	    	connectionHelper.stop();
	    	connectionHelper = null;
	    }
		
		progressDialog.reset();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		// started stays set from the first start unless a child result cleared it, so any other
		// return to this screen finishes it with -77.
		if (started)
		{
			setResult(-77);
			finish();
		}
		else
		{
			started = true;
			
		    if (kind == 0) {}
		}
	}
	
	private int lastOrientation = -1;
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// Only records the orientation; the layout is left unchanged.
		if (lastOrientation != newConfig.orientation)
		{
			lastOrientation = newConfig.orientation;
		}
    }
}
