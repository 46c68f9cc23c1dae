/*
 * Shows a camera's alarm-action settings screen, bound to the shared HiCamera from
 * VelreViaManager: toggles for SD recording, email, FTP and FTP video, plus a spinner for picture
 * count. The constructor builds a click listener, an IO session callback and a handler, each given
 * this activity. onStart sends two IO control requests with no payload, and their replies reach
 * the session callback. The started flag and result code -77 together close this screen when it is
 * restarted without a child result, and they pass child failures up the stack.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

@SuppressWarnings("unused")
public class ActivityUserHicameraUseSettingAlarmAction extends Activity{
	/**
	 * Alarm parameters and snapshot-alarm settings for the camera. Both start null, so any reader
	 * must allow for null.
	 */
	VelreViaDefines.HI_P2P_S_ALARM_PARAM alarmParam = null;
	VelreViaDefines.HI_P2P_SNAP_ALARM snapAlarm = null;
	
	View.OnClickListener clickListener;
	ICameraIOSessionCallback sessionCallback;
	@SuppressLint("HandlerLeak")
	Handler handler;

	HiCamera camera;
	
	Spinner picNumSpinner;

	ToggleButton	sdRecToggle;
	ToggleButton	emailToggle;
	ToggleButton	ftpToggle;
	ToggleButton	ftpVideoToggle;
	
	/**
	 * Holds -1 until the first configuration change reaches onConfigurationChanged.
	 */
	private int lastOrientation = -1;
	/**
	 * Set to true once onStart has run. onActivityResult clears it, so coming back from a child
	 * screen does not count as a restart.
	 */
	private boolean started;

	
	/**
	 * The listeners are built in the constructor so that they already exist when onCreate
	 * registers sessionCallback and attaches clickListener.
	 */
	public ActivityUserHicameraUseSettingAlarmAction(){
		clickListener = new AlarmActionClickListener(this);
		sessionCallback = new AlarmActionIOCallback(this);
		handler = new AlarmActionHandler(this);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        started = false;

        // 다른 화면에서 오류 발생하면 cloe 하기위해서...
        if(resultCode <= -77) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lastOrientation != newConfig.orientation) {
            lastOrientation = newConfig.orientation;
        }
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_user_hicamera_use_setting_alarmaction);
    	
    	camera = VelreViaManager.getInstance().camera;
    	camera.registerIOSessionListener(sessionCallback);
    	
    	
    	sdRecToggle			= (ToggleButton)findViewById(R.id.tbtnSDRec_user_hicamera_use_setting_alarmaction);
    	emailToggle			= (ToggleButton)findViewById(R.id.tbtnEMail_user_hicamera_use_setting_alarmaction);
    	ftpToggle			= (ToggleButton)findViewById(R.id.tbtnFTP_user_hicamera_use_setting_alarmaction);
    	ftpVideoToggle		= (ToggleButton)findViewById(R.id.tbtnFTPVideo_user_hicamera_use_setting_alarmaction);
    	picNumSpinner	= (Spinner)findViewById(R.id.spinPicNum_user_hicamera_use_setting_alarmaction);

    	ImageView imgBack	= (ImageView)findViewById(R.id.imgBack_user_hicamera_use_setting_alarmaction);
    	ImageView imgSetup	= (ImageView)findViewById(R.id.imgSetup_user_hicamera_use_setting_alarmaction);

    	LinearLayout llayoutNotification	= (LinearLayout)findViewById(R.id.llayoutNotification_user_hicamera_use_setting_alarmaction);
    	LinearLayout llayoutPicNum			= (LinearLayout)findViewById(R.id.llayoutPicNum_user_hicamera_use_setting_alarmaction);
    	llayoutNotification.setVisibility(View.GONE);
    	// The picture-count row is made visible only for chip version 0. For any other version it
    	// keeps whatever visibility the layout gives it.
    	if(camera.getChipVersion() == 0) {
    		llayoutPicNum.setVisibility(View.VISIBLE);
    	}
    	
    	// The spinner entries are "1", "2" and "3", so a selected position p stands for p + 1
    	// pictures.
    	String[] picNumList = new String[3];
    	for(int i = 0; i < 3; i++) {
    		picNumList[i] = (i + 1) + "";
    	}

    	ArrayAdapter<String> picNumAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, picNumList);
    	
    	picNumAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
    	picNumSpinner.setAdapter(picNumAdapter);
    	
    	started = false;
    	// button click listener
    	imgBack.setClickable(true);
        imgBack.setOnClickListener(clickListener);
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(clickListener);
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    	// The null check covers onPause running before camera was assigned. Unregistering here and
    	// registering again in onResume stops callbacks while the screen is paused.
    	if(camera != null){
    		camera.unregisterIOSessionListener(sessionCallback);
    	}
    }
    @Override
    protected void onResume(){
    	super.onResume();
    	if(camera != null){
    		camera.registerIOSessionListener(sessionCallback);
    	}
    }
    @Override
    protected void onStart(){
    	super.onStart();
    	// Restarted without returning from a child screen: close this screen.
        if(started) {
        	setResult(-77);
            finish();
            return;
        }
        started = true;
    	// The callback is registered before the two requests are sent, so their replies have a
    	// listener to land on.
    	camera.registerIOSessionListener(sessionCallback);
    	camera.sendIOCtrl(20743, null);
		camera.sendIOCtrl(16656, null);
    }
    
}
