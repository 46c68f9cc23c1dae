/*
 * Edits the camera's motion-detection alarm settings. On its first start it registers the IO
 * listener and sends command 20737 four times, each carrying an area value of 2, 3, 4 and then 1
 * with all other fields zero. Replies come through the AlarmIOCallback object, which works with
 * the handler and the four motion-parameter fields. Back and setup clicks go to a separate
 * listener object. A restart while already started, or a child result of -77 or lower, closes the
 * screen.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

/**
 * Motion detection alarm settings for the camera held by VelreViaManager.
 */
public class ActivityUserHicameraUseSettingAlarm extends Activity
{
	HiCamera camera;
	private int lastOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Clears the restart flag and forwards child codes of -77 or lower, closing this screen as
		// well.
		super.onActivityResult(requestCode, resultCode, data);
		started = false;
		if (resultCode <= -77)
		{
			setResult(resultCode);
			finish();
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);
	    
		// Only the orientation is recorded; no layout change follows.
		if (this.lastOrientation != newConfig.orientation)
		{
			int old = this.lastOrientation;
			this.lastOrientation = newConfig.orientation;
		}
	}
	ToggleButton motionToggle;
	Spinner levelSpinner;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_hicamera_use_setting_alarm);
		this.camera = VelreViaManager.getInstance().camera;
		// The listener is also registered in onStart and onResume, and onPause removes it, so it
		// stays active only while the screen is in front.
		this.camera.registerIOSessionListener(sessionCallback);
		this.motionToggle = (ToggleButton)findViewById(R.id.tbtnMotionDetection_user_hicamera_use_setting_alarm);
		this.levelSpinner = (Spinner)findViewById(R.id.spinLevel_user_hicamera_use_setting_alarm);
		ImageView backImage = (ImageView)findViewById(R.id.imgBack_user_hicamera_use_setting_alarm);
		ImageView setupImage = (ImageView)findViewById(R.id.imgSetup_user_hicamera_use_setting_alarm);
		
		// Sensitivity levels, ordered high, medium and low at positions 0, 1 and 2.
		ArrayAdapter<String> adapter = new ArrayAdapter(
				this,
				R.layout.simple_spinner_item_fix,
				new String[] {"高", "中", "低"}
				);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		this.levelSpinner.setAdapter(adapter);
		
		this.started = false;
		
		backImage.setClickable(true);
		backImage.setOnClickListener(clickListener);
		setupImage.setClickable(true);
		setupImage.setOnClickListener(clickListener);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		if (this.camera != null)
			this.camera.unregisterIOSessionListener(this.sessionCallback);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		if (this.camera != null)
			this.camera.registerIOSessionListener(this.sessionCallback);
	}
	private boolean started;
	@Override
	protected void onStart()
	{
		super.onStart();
		// A second onStart without a child result in between finishes with -77, the same as in the
		// settings menu.
		if (started)
		{
			setResult(-77);
			finish();
		}
		else
		{
			this.started = true;
			this.camera.registerIOSessionListener(this.sessionCallback);
			// The area values go out in the order 2, 3, 4 and then 1. The fields after the area
			// value are all zero.
			this.camera.sendIOCtrl(20737, new VelreViaDefines.HI_P2P_S_MD_PARAM(
					0, new VelreViaDefines.HI_P2P_S_MD_AREA(
							2, 0, 0, 0, 0, 0, 0
							)).parseContent()
					);
			this.camera.sendIOCtrl(20737, new VelreViaDefines.HI_P2P_S_MD_PARAM(
					0, new VelreViaDefines.HI_P2P_S_MD_AREA(
							3, 0, 0, 0, 0, 0, 0
							)).parseContent()
					);
			this.camera.sendIOCtrl(20737, new VelreViaDefines.HI_P2P_S_MD_PARAM(
					0, new VelreViaDefines.HI_P2P_S_MD_AREA(
							4, 0, 0, 0, 0, 0, 0
							)).parseContent()
					);
			this.camera.sendIOCtrl(20737, new VelreViaDefines.HI_P2P_S_MD_PARAM(
					0, new VelreViaDefines.HI_P2P_S_MD_AREA(
							1, 0, 0, 0, 0, 0, 0
							)).parseContent()
					);
		}
	}
	View.OnClickListener clickListener = new AlarmSettingClickListener(this);
	/**
	 * The four parameter holders start null and stay null until something outside this class fills
	 * them.
	 */
	VelreViaDefines.HI_P2P_S_MD_PARAM motionParamFirst = null;
	VelreViaDefines.HI_P2P_S_MD_PARAM motionParamSecond = null;
	VelreViaDefines.HI_P2P_S_MD_PARAM motionParamThird = null;
	VelreViaDefines.HI_P2P_S_MD_PARAM motionParamFourth = null;
	ICameraIOSessionCallback sessionCallback = new AlarmIOCallback(this);
	@SuppressLint("HandlerLeak")
	Handler handler = new AlarmHandler(this);
}
