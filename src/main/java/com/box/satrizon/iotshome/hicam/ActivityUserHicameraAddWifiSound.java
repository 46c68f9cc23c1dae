/*
 * Collects a Wi-Fi SSID and password for a camera; a list child that returns RESULT_OK to request
 * 42 puts its SSID on ssidButton. onCreate initialises VelreViaManager and creates voiceSender.
 * The button and both images are handled by WifiSoundClickListener, and the progress dialog's
 * cancel button by WifiSoundExitDialogListener. onPause treats a smartConfigState of 1 as a
 * transmission in progress and stops both HiSmartWifiSet and voiceSender. A -77 result from a
 * child closes this screen with the same code.
 */
package com.box.satrizon.iotshome.hicam;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.velrevia.tools.HiSinVoiceData;
import com.velrevia.tools.HiSmartWifiSet;

public class ActivityUserHicameraAddWifiSound extends Activity {

	private int lastOrientation = -1;
	
	Button ssidButton;
	EditText passwordEdit;
	View.OnClickListener clickListener = new WifiSoundClickListener(this);
	DialogInterface.OnClickListener dialogClickListener = new WifiSoundExitDialogListener(this);
	HiSinVoiceData voiceSender;
	DialogManager progressDialog;
	private boolean returnedFromChild;
	String ssid;
	String password;
	/**
	 * Set to 0 in onCreate and after onPause stops the transmission. The value 1 is the one
	 * onPause treats as running.
	 */
	int smartConfigState;
	
	/**
	 * Reads the SSID of the current connection, which Android wraps in double quotes, and strips
	 * the first and last character. The quoted name home, of length 6, gives substring(1, 5) =
	 * home. A string of length 0 or 1 is returned as it is.
	 */
	private String getNowSSIDName()
	{
		WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    String ssid = wifiInfo.getSSID().trim();
	    if (ssid == null)
	    	ssid = "";
	    
	    // Strip the quotes around the SSID
	    if (ssid.equals("") || (ssid.length() <= 1))
	    	return ssid;
	    else
	    	return ssid.substring(1, ssid.length() - 1);
	}
	
	final void showMessage(String message)
	{
		runOnUiThread(new WifiSoundToastTask(this, message));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == -77)
		{
			setResult(-77);
			finish();
		}
		else
		{
			returnedFromChild = false;
			
			if (requestCode == 42)
			{
				if (resultCode == RESULT_OK)
				{
					if (data != null)
					{
						String ssid = data.getStringExtra("SSID");
						if (ssid != null)
							ssidButton.setText(ssid);
					}
				}
			}
			
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	    if (lastOrientation != newConfig.orientation)
	    {
	      lastOrientation = newConfig.orientation;
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_hicamera_add_wifisound);
		
        ssidButton = (Button) findViewById(R.id.btnSSIDName_user_hicamera_add_wifisound);
        passwordEdit = (EditText) findViewById(R.id.editPassword_user_hicamera_add_wifisound);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_hicamera_add_wifisound);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_hicamera_add_wifisound);        
		ImageView imgSure = (ImageView) findViewById(R.id.imgSure_user_hicamera_add_wifisound);

        txtTitle.setText(getString(R.string.act_user_hicamera_add_wifisound_title));
        
        smartConfigState = 0;
		returnedFromChild = false;
		
		VelreViaManager.getInstance().init();		
		voiceSender = new HiSinVoiceData(this);
		
		ssid = "";
		password = "";
		smartConfigState = 0;
		
        progressDialog = new DialogManager(this);
        progressDialog.setNegativeListener(dialogClickListener);
        
        ssidButton.setOnClickListener(clickListener);		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(clickListener);
        imgSure.setClickable(true);
        imgSure.setOnClickListener(clickListener);
        
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.d("ActivityUserHicameraAddWifiSound","onDestroy");
		// This releases the VelreViaManager state initialised in onCreate.
		VelreViaManager.getInstance().uninit();
	}

	@Override
	protected void onPause()
	{		
		super.onPause();
		// Stop any smart-config / sound transmission still running
		if (smartConfigState == 1)
		{
			HiSmartWifiSet.HiStopSmartConnection();
			voiceSender.stopSinVoice();
			// Reset to 0, so a second pause does not stop the transmission again.
			smartConfigState = 0;
		}
		progressDialog.reset();
	}

	@Override
	protected void onStart()
	{		
		super.onStart();
		
		// Coming back here without a result from a child closes this screen too
		if (returnedFromChild)
		{
			setResult(-77);
			finish();
		}
		
		// Re-armed on each start. onActivityResult clears it before onStart when a child returns.
		returnedFromChild = true;
	}

}
