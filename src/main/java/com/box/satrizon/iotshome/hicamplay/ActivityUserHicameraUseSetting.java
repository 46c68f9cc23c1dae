/*
 * Menu of camera settings that also stores which video source is used for the current camera.
 * onCreate loads the camera record keyed by VelreViaManager's lastActivity and selects its stored
 * source in the spinner. Pressing back writes a changed choice to the database and finishes with
 * result -77. Child screens are opened through the click listener object. A result of -77 or lower
 * from a child is passed up and closes this screen too, so the whole chain unwinds. The database
 * helper lives from onCreate to onDestroy.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.utility.CameraDatabaseHelper;
import com.box.satrizon.utility.CameraRecord;

/**
 * Camera settings menu. The option rows appear only when the ACCEPT_SETOPT extra is true. The
 * chosen source is stored per camera, keyed by VelreViaManager's lastActivity.
 */
public class ActivityUserHicameraUseSetting extends Activity
{
	private boolean acceptSetOpt;
	Spinner sourceSpinner;
	CameraDatabaseHelper settingsStore;
	CameraRecord cameraConfig;
	@Override
	public void onBackPressed()
	{
		// Without a current camera key (0) or a database helper, back behaves normally and nothing
		// is saved.
		long kitmac = VelreViaManager.getInstance().lastActivity;
		if ((kitmac != 0) &&
			(this.settingsStore != null))
		{
			this.cameraConfig = this.settingsStore.findCameraByKitmac(kitmac);
			// The spinner position is stored directly as the source value, so position 0 and 1 map
			// to source 0 and 1. Only a changed value is saved and reported with -77; an unchanged
			// one takes the default back path.
			if (this.cameraConfig.source != this.sourceSpinner.getSelectedItemPosition())
			{
				this.cameraConfig.source = this.sourceSpinner.getSelectedItemPosition();
				this.settingsStore.saveCamera(this.cameraConfig);
				this.setResult(-77);
				finish();
			}
			else
				super.onBackPressed();
		}
		else
			super.onBackPressed();
	}

	private int lastOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);
	    
		// Only the new orientation is recorded here; the layout is not changed.
		if (this.lastOrientation != newConfig.orientation)
		{
			int old = this.lastOrientation;
			this.lastOrientation = newConfig.orientation;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_hicamera_use_setting);
		Intent intent = this.getIntent();
		acceptSetOpt = intent.getBooleanExtra("ACCEPT_SETOPT", false);
		sourceSpinner = (Spinner)findViewById(R.id.spinSource_user_hicamera_use_setting);
		LinearLayout changePasswordLayout = (LinearLayout)findViewById(R.id.llayoutChangePassword_user_hicamera_use_setting);
		LinearLayout alarmLayout = (LinearLayout)findViewById(R.id.llayoutAlarm_user_hicamera_use_setting);
		LinearLayout alarmActionLayout = (LinearLayout)findViewById(R.id.llayoutAlarmAction_user_hicamera_use_setting);
		LinearLayout recordScheduleLayout = (LinearLayout)findViewById(R.id.llayoutRecoedSchedule_user_hicamera_use_setting);
		LinearLayout audioLayout = (LinearLayout)findViewById(R.id.llayoutAudio_user_hicamera_use_setting);
		LinearLayout videoLayout = (LinearLayout)findViewById(R.id.llayoutVideo_user_hicamera_use_setting);
		LinearLayout wIFILayout = (LinearLayout)findViewById(R.id.llayoutWIFI_user_hicamera_use_setting);
		LinearLayout sDCardLayout = (LinearLayout)findViewById(R.id.llayoutSDCard_user_hicamera_use_setting);
		LinearLayout timeLayout = (LinearLayout)findViewById(R.id.llayoutTime_user_hicamera_use_setting);
		LinearLayout emailLayout = (LinearLayout)findViewById(R.id.llayoutEMail_user_hicamera_use_setting);
		LinearLayout fTPLayout = (LinearLayout)findViewById(R.id.llayoutFTP_user_hicamera_use_setting);
		LinearLayout systemLayout = (LinearLayout)findViewById(R.id.llayoutSystem_user_hicamera_use_setting);
		LinearLayout informationLayout = (LinearLayout)findViewById(R.id.llayoutInformation_user_hicamera_use_setting);
		// All option rows are hidden unless the caller passed ACCEPT_SETOPT as true. The spinner
		// stays visible either way.
		if (!this.acceptSetOpt)
		{
			changePasswordLayout.setVisibility(View.GONE);
			alarmLayout.setVisibility(View.GONE);
			alarmActionLayout.setVisibility(View.GONE);
			recordScheduleLayout.setVisibility(View.GONE);
			audioLayout.setVisibility(View.GONE);
			videoLayout.setVisibility(View.GONE);
			wIFILayout.setVisibility(View.GONE);
			sDCardLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			emailLayout.setVisibility(View.GONE);
			fTPLayout.setVisibility(View.GONE);
			systemLayout.setVisibility(View.GONE);
			informationLayout.setVisibility(View.GONE);
		}
		// The two entries' positions are the stored source values, so their order must not change.
		ArrayAdapter<String> adapter = new ArrayAdapter(
				this,
				R.layout.simple_spinner_item_fix,
				new String[] {"來源1", "來源2"}
				);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		this.sourceSpinner.setAdapter(adapter);
		
		started = false;
		this.settingsStore = new CameraDatabaseHelper(getApplicationContext());
		// Uses the same key that onBackPressed later uses to reload and save the record.
		this.cameraConfig = this.settingsStore.findCameraByKitmac(VelreViaManager.getInstance().lastActivity);
		this.sourceSpinner.setSelection(this.cameraConfig.source);
		
		// 註冊事件
		changePasswordLayout.setClickable(true);
		changePasswordLayout.setOnClickListener(clickListener);
		alarmLayout.setClickable(true);
		alarmLayout.setOnClickListener(clickListener);
		alarmActionLayout.setClickable(true);
		alarmActionLayout.setOnClickListener(clickListener);
		recordScheduleLayout.setClickable(true);
		recordScheduleLayout.setOnClickListener(clickListener);
		audioLayout.setClickable(true);
		audioLayout.setOnClickListener(clickListener);
		videoLayout.setClickable(true);
		videoLayout.setOnClickListener(clickListener);
		wIFILayout.setClickable(true);
		wIFILayout.setOnClickListener(clickListener);
		sDCardLayout.setClickable(true);
		sDCardLayout.setOnClickListener(clickListener);
		timeLayout.setClickable(true);
		timeLayout.setOnClickListener(clickListener);
		emailLayout.setClickable(true);
		emailLayout.setOnClickListener(clickListener);
		fTPLayout.setClickable(true);
		fTPLayout.setOnClickListener(clickListener);
		systemLayout.setClickable(true);
		systemLayout.setOnClickListener(clickListener);
		informationLayout.setClickable(true);
		informationLayout.setOnClickListener(clickListener);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The helper is released here, so onBackPressed must run before destruction to save.
		if (this.settingsStore != null)
			this.settingsStore.close();
	}
	private boolean started;
	@Override
	protected void onStart()
	{
		super.onStart();
		// The first start only sets the flag. A later start while the flag is still set finishes
		// with -77; onActivityResult clears the flag.
		if (started)
		{
			setResult(-77);
			finish();
		}
		else
			started = true;
	}
	View.OnClickListener clickListener = new SettingMenuClickListener(this);
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		started = false;
		// Codes of -77 or lower are forwarded unchanged, so a child's -77 also closes this menu
		// with -77. Higher codes keep the menu open.
		if (resultCode <= -77)
		{
			setResult(resultCode);
			finish();
		}
	}
	
}
