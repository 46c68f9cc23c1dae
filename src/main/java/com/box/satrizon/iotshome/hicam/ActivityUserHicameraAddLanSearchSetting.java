/*
 * Sets up the camera whose UID arrives in HICAM_UID on a Wi-Fi network chosen by the user.
 * onCreate builds a HiCamera for that UID with admin/admin, registers sessionCallback and
 * connects. The callback is registered from onCreate or onResume until onPause, and onDestroy
 * disconnects the camera. Each onStart starts a background thread running searchRunnable until an
 * access point has been picked or wifiParam is set, and onStop stops that thread through
 * stopRequested and an interrupt. The chosen network comes back from a child as request 42 and is
 * stored in selectedAp.
 */
package com.box.satrizon.iotshome.hicam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

public class ActivityUserHicameraAddLanSearchSetting extends Activity {

	private int lastOrientation = -1;
	
	Button ssidButton;
	EditText passwordEdit;
	View.OnClickListener clickListener = new LanSearchSettingClickListener(this);
	DialogInterface.OnClickListener dialogClickListener = new LanSearchSettingExitDialogListener(this);
	TimeoutListener progressCallback = new LanSearchSettingTimeoutListener(this);
	DialogManager progressDialog;
	private boolean returnedFromChild;
	ICameraIOSessionCallback sessionCallback = new LanSearchSettingIOCallback(this);
	@SuppressLint("HandlerLeak")
	Handler handler = new LanSearchSettingHandler(this);
	
	String uid;
	VelreViaDefines.SWifiAp selectedAp;
	HiCamera camera;
	VelreViaDefines.HI_P2P_S_WIFI_PARAM wifiParam;
	boolean apSelected;
	
	Runnable searchRunnable = new LanSearchSettingRetryTask(this);
	private Thread scanThread;
	/**
	 * Declared volatile, so writes from onStart and onStop on the UI thread are visible to other
	 * threads without locking.
	 */
	volatile boolean stopRequested;
	
	/**
	 * Posts a toast task to the UI thread, so it can be called from any thread.
	 */
	final void showMessage(String message)
	{
		runOnUiThread(new LanSearchSettingToastTask(this, message));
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
			
			// With RESULT_OK and an SSID, the button shows the SSID and the raw AP fields are
			// rebuilt into selectedAp. Byte extras that are absent default to 0. apSelected is set
			// here, before onStart runs, which keeps onStart from starting another scan thread.
			if (requestCode == 42)
			{
				if (resultCode == RESULT_OK)
				{
					if (data != null)
					{
						String ssid = data.getStringExtra("SSID");
						if (ssid != null)
						{
							ssidButton.setText(ssid);
							byte[] w_ssid = data.getByteArrayExtra("W_SSID");
							byte w_encType = data.getByteExtra("W_ENCTYPE", (byte)0);
							byte w_mode = data.getByteExtra("W_MODE", (byte)0);
							byte w_signal = data.getByteExtra("W_SIGNAL", (byte)0);
							byte w_status = data.getByteExtra("W_STATUS", (byte)0);
							
							selectedAp = new VelreViaDefines.SWifiAp(w_ssid, w_mode, w_encType, w_signal, w_status);
							
							apSelected = true;
						}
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
		
		Intent passed = this.getIntent();
		uid = passed.getStringExtra("HICAM_UID");
		
        ssidButton = (Button) findViewById(R.id.btnSSIDName_user_hicamera_add_wifisound);
        passwordEdit = (EditText) findViewById(R.id.editPassword_user_hicamera_add_wifisound);
        
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_hicamera_add_wifisound);
        TextView txtComment = (TextView) findViewById(R.id.txtReadme_user_hicamera_add_wifisound);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_hicamera_add_wifisound);        
		ImageView imgSure = (ImageView) findViewById(R.id.imgSure_user_hicamera_add_wifisound);

        txtTitle.setText(getString(R.string.act_user_hicamera_add_lansearch_setting_title));
        txtComment.setText("");
        
		returnedFromChild = false;
		apSelected = false;
		// A null or empty UID leaves camera null, and every later camera call in this class is
		// guarded by a null check.
		if ((uid!= null) && !(uid.equals("")))
		{
			camera = new HiCamera(this.getApplicationContext(), uid, "admin", "admin");
		}
		else
		{
			camera = null;
		}
		
		progressDialog = new DialogManager(this);
		// The dialog's cancel button goes to dialogClickListener, and its timeout goes to
		// progressCallback.
		progressDialog.setNegativeListener(dialogClickListener);
		progressDialog.setTimeoutListener(progressCallback);
		        
        ssidButton.setOnClickListener(clickListener);		
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(clickListener);
        imgSure.setClickable(true);
        imgSure.setOnClickListener(clickListener);	
        
        if (camera != null)
        {
        	camera.registerIOSessionListener(sessionCallback);
        	camera.connect();
        }
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.d("ActivityUserHicameraAddLanSearchSetting","onDestroy");
		if (camera != null)
			camera.disconnect(1);  
		
		camera = null;
		
	}

	@Override
	protected void onPause()
	{		
		super.onPause();
		if (camera != null)
		{
			camera.unregisterIOSessionListener(sessionCallback);
		}
		progressDialog.reset();
		
	}

	@Override
	protected void onResume()
	{		
		super.onResume();
		if (camera != null)
			camera.registerIOSessionListener(sessionCallback);		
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
		else
		{
			returnedFromChild = true;
						
			// Once a network has been picked or wifiParam has been filled, no new scan thread
			// starts on a restart.
			if ((apSelected == true) || (wifiParam != null))
			{			
			}
			else
			{
				// The flag is cleared before each new thread starts, because onStop leaves it true
				// after stopping the previous thread.
				stopRequested = false;
				scanThread = new Thread(searchRunnable);
				scanThread.start();
			}
			
		}
		
	}

	@Override
	protected void onStop()
	{		
		super.onStop();
		
		// Only a live thread is signalled. The reference is dropped either way, so the next
		// onStart creates a fresh thread.
		if ((scanThread != null) && (scanThread.isAlive()))
		{
			stopRequested = true;
			scanThread.interrupt();
		}
		scanThread = null;
	}

	
}
