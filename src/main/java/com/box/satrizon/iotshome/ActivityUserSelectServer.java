package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.CSTBNetService;
import com.box.satrizon.netservice.ChannelSettings;

/**
 * Server picker. The chosen index is sent when leaving, and only if it changed.
 */
public class ActivityUserSelectServer extends Activity {
	public ActivityUserSelectServer() {
		this.clickListener = new SelectServerClickListener(this);
		this.itemSelectedListener = new SelectServerSpinnerListener(this);
	}	
	
	int selectedIndex;	
	
	View.OnClickListener clickListener;
	AdapterView.OnItemSelectedListener itemSelectedListener;
	
	private int savedIndex;
	private SharedPreferences prefs;
	
	private boolean resumed;
	
	@Override
	public void onBackPressed() {
		// Updating savedIndex stops a repeated back press from sending the same index again.
		if(this.selectedIndex != this.savedIndex) {
			NetServiceClient.getInstance().sendServerLocation(this.selectedIndex);
			this.savedIndex = this.selectedIndex;
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_select_server);
		Spinner spinner = (Spinner) findViewById(R.id.spinnerIP_user_select_server);
		
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to 0. The stored value must be a valid index into serverNames for setSelection.
		this.savedIndex = this.prefs.getInt("WHEREISSERVER", 0);
		this.selectedIndex = this.savedIndex;
		this.resumed = false;
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, CSTBNetService.serverNames);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this.itemSelectedListener);
		spinner.setSelection(this.savedIndex);
	}
	
	@Override
	protected void onPause() {		
		super.onPause();
		NetServiceClient.getInstance().release();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    // Connects with an empty ChannelSettings, kind 0 and no listeners.
	    NetServiceClient.getInstance().connect(this.getApplicationContext(), new ChannelSettings(), 0, null, null);
	}
	
	@Override
	protected void onStart() {
		super.onStart();		
		// Nothing clears resumed, so every start after the first finishes with -77.
		if(this.resumed) {
			this.setResult(-77);
			this.finish();
		}
		this.resumed = true;
	}
	
}
