/*
 * Shows the time zone list the caller passes in the "stringarray" extra and lets the user pick
 * one. When the "boolean" extra is true, each row is prefixed with the offset column of
 * HiDefaultData.TimeZoneField1, so labels match the caller's extended-mode format. The caller
 * treats a -77 result as a request to exit. That result is sent both when a child screen returns
 * -77 and when onStart runs again without an activity result in between.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.box.satrizon.iotshome.R;
import com.velrevia.system.HiDefaultData;

import java.util.ArrayList;
import java.util.Arrays;

public class ActivityUserHicameraUseSettingTime_timezone extends Activity {

	private ListView listView;
	private ArrayList items;
	private ArrayAdapter adapter;
	private String[] options;
	/**
	 * Copied from the "boolean" extra, which defaults to false.
	 */
	private boolean withOffset;

	private int orientation = -1;
	/**
	 * Set after each onStart and cleared by onActivityResult. A second onStart with it still true
	 * means the screen was left and reopened from elsewhere.
	 */
	private boolean restarted;
	
	View.OnClickListener backClickListener = new TimezoneBackClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new TimezoneItemClickListener(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards a child's exit request up the chain.
		if (resultCode == -77){
			setResult(-77);
			finish();
		}
		else{
			// Any other result is a normal return from a child screen, so the next onStart must
			// not be taken as a re-entry.
			restarted = false;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	    if(orientation != newConfig.orientation) {
	        orientation = newConfig.orientation;
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_common_list);
		options = getIntent().getStringArrayExtra("stringarray");
		withOffset = getIntent().getBooleanExtra("boolean", false);

		TextView titleText = (TextView)findViewById(R.id.txtTitle_user_common_list);
		ImageView backImage = (ImageView)findViewById(R.id.imgBack_user_common_list); 
		ImageView tool2Image = (ImageView)findViewById(R.id.imgTool2_user_common_list);
		ImageView tool3Image = (ImageView)findViewById(R.id.imgTool3_user_common_list);
		listView = (ListView)findViewById(R.id.listviewMain_user_common_list);
		
		titleText.setText("選擇時區");
		tool2Image.setVisibility(View.INVISIBLE);
		tool3Image.setVisibility(View.INVISIBLE);
		// Draws white dividers that are 1 pixel high between rows.
		listView.setDivider(new ColorDrawable(0xFFFFFFFF));
		listView.setDividerHeight(1);

		if (withOffset){
			// Row i pairs column 1 of TimeZoneField1[i] with options[i], so a list position maps
			// straight to the caller's table index.
			String[] itemsData = new String[options.length];
			for(int i = 0; i < options.length; i++){    	    		
				itemsData[i] = String.valueOf(HiDefaultData.TimeZoneField1[i][1]) + " " + options[i];
			}
			// Copied into a list so the ArrayAdapter gets a backing collection that it can change.
			items = new ArrayList(Arrays.asList(itemsData));
		}
		else{
			items = new ArrayList(Arrays.asList(options));
		}
		adapter = new ArrayAdapter(this, R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		backImage.setClickable(true);
		backImage.setOnClickListener(backClickListener);		
	}

	// activity destroyed
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// activity第一次start(准备显示未显示),
	// 或者从onStop之后再次start(是activity不可见到可见), 然后activity显示onResume等待用户操作
	@Override
	protected void onStart() {
		super.onStart();
		if (restarted){
			setResult(-77);
			finish();
		}
		restarted = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
