/*
 * Menu that offers LAN search or Wi-Fi-by-sound setup; both buttons and the back image share one
 * AddMenuClickListener. A -77 result code from a child becomes this screen's result and closes it
 * too. onStart also finishes with -77 when the screen restarts without a result having arrived,
 * because onActivityResult, which clears returnedFromChild, runs before onStart.
 */
package com.box.satrizon.iotshome.hicam;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.box.satrizon.iotshome.R;

public class ActivityUserHicameraAddMenu extends Activity {

	private int lastOrientation = -1;
	
	View.OnClickListener clickListener = new AddMenuClickListener(this);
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
			returnedFromChild = false;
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
		setContentView(R.layout.activity_user_hicamera_add_menu);
		
		// Starts false, so the first onStart only arms the flag.
		returnedFromChild = false;
		
        Button btnLanSearch = (Button) findViewById(R.id.btnLanSearch_user_hicamera_add_menu);
        Button btnWifiSound = (Button) findViewById(R.id.btnWifiSound_user_hicamera_add_menu);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_hicamera_add_menu);        

		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(clickListener);
		
        btnLanSearch.setOnClickListener(clickListener);
        btnWifiSound.setOnClickListener(clickListener);
        
	}

	@Override
	protected void onDestroy()
	{		
		super.onDestroy();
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
		// The flag is re-armed on every start, so the next restart closes the screen unless a
		// child result clears it first.
		returnedFromChild = true;
	}

	
}
