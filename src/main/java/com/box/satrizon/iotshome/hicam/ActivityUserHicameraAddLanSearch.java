/*
 * Finds cameras on the local network and lists their UIDs so one can be picked for setup. onCreate
 * builds a HiSearchSDK around searchListener and starts search2. Each reply goes through
 * LanSearchDeviceListener, which posts a DeviceFoundUiRunnable that adds the UID to uidList once,
 * closes the loading dialog and redraws the list through adapter. Tapping a UID opens
 * ActivityUserHicameraAddLanSearchSetting with request code 42. A result code of -77 from a child
 * is passed back up, so the whole chain of setup screens closes.
 */
package com.box.satrizon.iotshome.hicam;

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
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.utility.Logger;
import com.velrevia.tools.HiSearchSDK;

import java.util.ArrayList;

public class ActivityUserHicameraAddLanSearch extends Activity {

	private int lastOrientation = -1;	
	
	private ListView listView;	
	View.OnClickListener clickListener = new LanSearchClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new LanSearchItemClickListener(this);
	HiSearchSDK.OnSearchResult searchResultListener = new LanSearchResultListener(this);
	HiSearchSDK.ISearchResult searchListener = new LanSearchDeviceListener(this);
	/**
	 * The raw list is shared with adapter, so adding or removing entries and then calling
	 * notifyDataSetChanged is what changes the rows. Every change to it in this code happens on
	 * the UI thread.
	 */
	ArrayList uidList;	
	ArrayAdapter adapter;
	HiSearchSDK searchSdk;
	DialogManager progressDialog;	
	/**
	 * Each onStart sets this to true, and onActivityResult clears it. Android calls
	 * onActivityResult before onStart when a child returns. A restart with no result in between,
	 * such as coming back after the app was sent to the background, finds it still true.
	 */
	private boolean returnedFromChild;
	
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
			
			// When a settings child returns RESULT_OK with a non-empty HICAM_UID, that UID is
			// removed from the list. With [A, B] listed and A returned, the list becomes [B].
			if (requestCode == 42)
			{
				if (resultCode == RESULT_OK)
				{
					if (data != null)
					{
						String uid = data.getStringExtra("HICAM_UID");
						if (uid != null)
						{
							if (!uid.equals(""))
							{
								uidList.remove(uid);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
			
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

		Logger.log("ActivityUserHicameraAddLanSearch","onCreate");
		
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle_user_common_list);
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_common_list);
		ImageView imgTool2 = (ImageView) findViewById(R.id.imgTool2_user_common_list);
        ImageView imgTool3 = (ImageView) findViewById(R.id.imgTool3_user_common_list);
        listView = (ListView) findViewById(R.id.listviewMain_user_common_list);
        
        imgTool3.setVisibility(View.INVISIBLE);

        txtTitle.setText(getString(R.string.act_user_hicamera_add_lansearch_title));
        
        listView.setDivider(new ColorDrawable(0xFFFFFFFF));
		listView.setDividerHeight(1);	        
		
		progressDialog = new DialogManager(this);
		
		// Paired with the uninit call in onDestroy.
		VelreViaManager.getInstance().init();	
		searchSdk = new HiSearchSDK(searchListener);
		
		uidList = new ArrayList();
	    adapter = new ArrayAdapter(ActivityUserHicameraAddLanSearch.this, R.layout.simple_list_item_1, uidList);
	    listView.setAdapter(adapter);		
	    listView.setOnItemClickListener(itemClickListener);	
	    
	    imgBack.setClickable(true);
	    imgBack.setOnClickListener(clickListener);
        imgTool2.setClickable(true);
        imgTool2.setOnClickListener(clickListener);
        
        // The loading dialog is shown before the search starts. The first device reply dismisses
        // it through DeviceFoundUiRunnable.
        progressDialog.showForDuration(3000);
        searchSdk.search2();
        
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		VelreViaManager.getInstance().uninit();
	}

	@Override
	protected void onPause()
	{		
		super.onPause();
		// The dialog is reset whenever the screen leaves the foreground, including when a child
		// screen opens.
		progressDialog.reset();
	}

	@Override
	protected void onResume()
	{		
		super.onResume();
		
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
