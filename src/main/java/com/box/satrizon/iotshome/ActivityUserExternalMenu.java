/*
 * Shows a two-button menu titled for external devices, plus a back icon, and all three views share
 * one click listener built with this activity. The NODE extra is read into node when the screen is
 * created. The same returned-flag handshake as the list screen applies: onStart sets the flag, a
 * normal child result clears it, and a start with the flag still set reports -77 and closes.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.netservice.ChannelSettings;

/**
 * Menu of the external devices: P2P IoT boxes (the external list) or HiCamera (its add menu).
 */
public class ActivityUserExternalMenu extends Activity
{	
	ChannelSettings node;	
	// for device orientation
	private int lastOrientation = -1;
	
	// for retur control
	private boolean returned;
		
	// Response from activity created by this activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);		
		// 若為破壞性的結果，做自我毀滅的動作
		if(resultCode <= -77)
		{
			// Results of -77 or lower are forwarded so the whole chain of screens closes.
			setResult(resultCode);
			finish();
		}		
		else
			returned = false;			
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if(lastOrientation != newConfig.orientation)
		{
			int screenOrientation = newConfig.orientation;			
			lastOrientation = newConfig.orientation;
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_menu);
		// getSerializableExtra gives null when the caller sent no NODE extra, so node can be null.
		node = (ChannelSettings)this.getIntent().getSerializableExtra("NODE");
		 
		returned = false;
		
		// Find UI reference
		TextView txtTitle = (TextView)findViewById(R.id.txtTitle_user_common_menu);
		Button btnMenu01 = (Button)findViewById(R.id.btnMenu01_user_common_menu);
		Button btnMenu02 = (Button)findViewById(R.id.btnMenu02_user_common_menu);
		
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_common_menu);
		
		txtTitle.setText(getString(R.string.act_user_external_menu_title));
		btnMenu01.setText(getString(R.string.act_user_external_menu_p2piot));
		btnMenu02.setText(getString(R.string.act_user_external_menu_hicamera));

		// setting listener
		imgBack.setClickable(true);
		imgBack.setOnClickListener(clickListener);
		btnMenu01.setOnClickListener(clickListener);
		btnMenu02.setOnClickListener(clickListener);
	}	

	// 此函式在 Activity 被啟動時會呼叫
	@Override
	protected void onStart(){
		super.onStart();
		if(returned)
		{
			setResult(-77);
			finish();
		}
		returned = true;
	}
	
	/**
	 * Created during field initialisation, before onCreate runs, so it already exists when
	 * onCreate attaches it to the back icon and both buttons.
	 */
	View.OnClickListener clickListener = new ExternalMenuClickListener(this);

}
