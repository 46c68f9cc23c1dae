/*
 * Lists cameras found by an ONVIF discovery scan and opens a stream screen for the one the user
 * picks. onCreate connects the scanner to ScanCallback, the list view to an adapter of host
 * strings with CameraItemClickListener, and the scan button and back image to ListClickListener. A
 * scan reports back through ScanCallback, which posts DeviceListRefresher to the UI thread so that
 * devices and the adapter rows are rebuilt together. onPause stops the search through ScanStopper,
 * and onStop dismisses any loading dialog still showing.
 */
package com.box.satrizon.iotshome.test;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.utility.CameraInfo;
import com.box.satrizon.utility.DiscoveryListener;
import com.box.satrizon.utility.OnvifDiscovery;

import java.util.ArrayList;

public class ActivityTestOnvifCamList extends Activity {
	
	//	PRIVATE VARIABLES
	// ==================================================
	//	Varaibles for layout
	EditText userEdit;
	/**
	 * userEdit and passwordEdit supply credentials to the click and scan callbacks, which read
	 * them at the moment they run, not when the scan started.
	 */
	EditText passwordEdit;
	/**
	 * Last orientation seen by onConfigurationChanged; -1 matches no orientation value, so the
	 * first change is always recorded.
	 */
	private int orientation						= -1;
	
	//	Dialogs
	DialogManager loadingDialog;
	
	//	Varaibles for ONVIF
	ArrayList<CameraInfo> devices;
	/**
	 * scanner is created in onCreate and reached by every listener through this activity. devices
	 * is null until DeviceListRefresher first runs, and its order matches the adapter rows.
	 */
	OnvifDiscovery scanner;
	
	//	Adapter for list view
	ArrayAdapter<String> adapter;
	
	
	
	
	//	EVENT LISTENERS
	// ==================================================
	//	Callback for scan event
	DiscoveryListener scanListener = new ScanCallback(this);
	
	//	On click for items on list view
	AdapterView.OnItemClickListener itemClickListener = new CameraItemClickListener(this);
	
	//	The click listener for the scan and back controls
	View.OnClickListener clickListener = new ListClickListener(this);
	
	
	
	
	// ==================================================
	//	ACTIVITY AND LIFE CYCLES
	// ==================================================
	//	Died
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * stopSearch runs on a new thread, so onPause returns without waiting for it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		(new Thread(new ScanStopper(this))).start();
	}
	
	/**
	 * Removes a loading dialog left by a scan or an item click so it does not stay up once the
	 * screen is hidden.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		//	Clear dialogs
		loadingDialog.dismissLoading();
	}
	
	//	Born
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_onvifcam_list);
		
		//	Setup UI elements
		userEdit 		= (EditText) findViewById(R.id.editUser_test_onvifcam_list);
		passwordEdit 	= (EditText) findViewById(R.id.editPassword_test_onvifcam_list);
		TextView mainTitle 		= (TextView) findViewById(R.id.txtTitle_test_onvifcam_list);
		Button scanImage 		= (Button) findViewById(R.id.btnScan_test_onvifcam_list);
		final ListView listView = (ListView) findViewById(R.id.listviewMain_test_onvifcam_list);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_test_onvifcam_list);
		
		mainTitle.setText("ONVIF測試小工具");
		
		//	Initialisation
		loadingDialog = new DialogManager(this);
		
		//	Setup ONVIF discovery and its callback
		scanner = new OnvifDiscovery();
		// The listener is attached before the scan button is wired below, so no scan can start
		// without a callback.
		scanner.setListener(scanListener);
		
		//	Set list view
		adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_1);
		// Each row shows one device's host, and its position is the same index in devices.
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		
		//	Set click listener for controls
		scanImage.setOnClickListener(clickListener);
		imgBack.setOnClickListener(clickListener);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Only the stored orientation is updated; the layout is not changed here.
		if (orientation != newConfig.orientation) {
			int ori = newConfig.orientation;
			
			orientation = newConfig.orientation;
		}
	}
}
