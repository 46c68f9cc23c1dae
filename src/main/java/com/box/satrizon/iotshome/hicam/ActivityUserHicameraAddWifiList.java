/*
 * In camera mode the screen registers sessionCallback on the shared camera, shows the loading
 * dialog and sends request 16645 with an empty payload. Replies go to WifiListIOCallback, and the
 * list starts empty. In phone mode the list is filled once in onCreate from getSKIOTWifiList. Both
 * modes bind wifiNames to one ArrayAdapter and hand taps to WifiListItemClickListener. The
 * callback is unregistered in onPause and registered again in onResume.
 */
package com.box.satrizon.iotshome.hicam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.utility.Logger;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists Wi-Fi names. When "HICAMSEARCH" is true it queries the camera held by VelreViaManager;
 * otherwise it uses the phone's own scan results.
 */
public class ActivityUserHicameraAddWifiList extends Activity {

	private int lastOrientation = -1;
	
	private ListView listView;	
	View.OnClickListener clickListener = new WifiListClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new WifiListItemClickListener(this);
	ICameraIOSessionCallback sessionCallback = new WifiListIOCallback(this);
	
	/**
	 * The adapter holds this list itself, so code that changes the list and then calls
	 * notifyDataSetChanged updates the rows.
	 */
	ArrayList<String> wifiNames;
	ArrayAdapter adapter;
	DialogManager progressDialog;
	boolean fromLanSearch;
	/**
	 * The camera is taken from the VelreViaManager singleton rather than created here, so this
	 * screen never connects or disconnects it.
	 */
	HiCamera camera;	
	private boolean returnedFromChild;
	/**
	 * Starts empty in camera mode and stays null in phone mode.
	 */
	ArrayList<VelreViaDefines.SWifiAp> foundCameras;
	
	/**
	 * Returns each SSID once, in first-seen order. Scan results home, home, guest give [home,
	 * guest]. With Wi-Fi off, the list is empty.
	 */
	final ArrayList<String> getSKIOTWifiList()
	{
		ArrayList<String> result = new ArrayList<String>();
		WifiManager mainWifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		if (mainWifi.isWifiEnabled())
		{
			// startScan only requests a new scan. getScanResults, called right after, returns the
			// results the system already holds.
			mainWifi.startScan();
			List<ScanResult> wifiScanList = mainWifi.getScanResults();
			if (wifiScanList.size() > 0)
			{
				for(ScanResult result2 : wifiScanList)
				{
			        String name = result2.SSID;			        
			        if (!result.contains(name))
			        {
			        	result.add(name);
			        }
		        }
			}
		}
		
		return result;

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
		}
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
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
        setContentView(R.layout.activity_user_common_list);

		Logger.log("ActivityUserHicameraAddWifiList","onCreate");
		
		this.fromLanSearch = this.getIntent().getBooleanExtra("HICAMSEARCH", false);
		if (this.fromLanSearch)
		{
			// A null camera here skips the query below and leaves the list empty.
			camera = VelreViaManager.getInstance().camera;
		}
		else
			camera = null;
		
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_common_list);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_common_list);
		ImageView imgTool2 = (ImageView) findViewById(R.id.imgTool2_user_common_list);
        ImageView imgTool3 = (ImageView) findViewById(R.id.imgTool3_user_common_list);
        listView = (ListView) findViewById(R.id.listviewMain_user_common_list);
        
        imgTool3.setVisibility(View.INVISIBLE);

        txtTitle.setText(getString(R.string.act_setup_set_ap_btnWifi_modeAP));
        
        listView.setDivider(new ColorDrawable(0xFFFFFFFF));
		listView.setDividerHeight(1);	        
		
		progressDialog = new DialogManager(this);
		
		if (this.fromLanSearch)
		{			
			wifiNames = new ArrayList();
			foundCameras = new ArrayList();
		}
		else
		{
			wifiNames = getSKIOTWifiList();			
		}
		
	    adapter = new ArrayAdapter(ActivityUserHicameraAddWifiList.this, R.layout.simple_list_item_1, wifiNames);	    
	    listView.setAdapter(adapter);		
	    listView.setOnItemClickListener(itemClickListener);	
	    
	    imgBack.setClickable(true);
	    imgBack.setOnClickListener(clickListener);
        imgTool2.setClickable(true);
        imgTool2.setOnClickListener(clickListener);        
        if (this.fromLanSearch)
        {
        	if (camera != null)
        	{
    			// The callback is registered before the request is sent, so a listener is in place
    			// when the reply comes.
    			camera.registerIOSessionListener(sessionCallback);			
    	        progressDialog.showForDuration(2000);		        
    	        camera.sendIOCtrl(16645, new byte[0]);
        	}
        }
        
	}

	@Override
	protected void onDestroy()
	{		
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{		
		super.onPause();
		
		if (camera != null)
			camera.unregisterIOSessionListener(sessionCallback);
		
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
		
		returnedFromChild = true;
	}

	@Override
	protected void onStop()
	{		
		super.onStop();
	}
	
}
