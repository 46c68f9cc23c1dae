/*
 * Edits a camera's audio settings, bound to the shared HiCamera from VelreViaManager: an
 * input-source spinner plus input and output volume seek bars. The constructor builds a click
 * listener, one seek-bar listener shared by both bars, an IO session callback and a handler, all
 * given this activity. onCreate sizes the bars by chip version. onStart sends one IO control
 * request with no payload, and its reply arrives through the session callback. The started flag
 * and result code -77 close this screen when it is restarted without a child result.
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
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

@SuppressWarnings("unused")
public class ActivityUserHicameraUseSettingAudio extends Activity{
	ICameraIOSessionCallback sessionCallback;
	View.OnClickListener clickListener;
	SeekBar.OnSeekBarChangeListener	seekBarListener;
	@SuppressLint("HandlerLeak")
	Handler handler;
	
	HiCamera camera;
	
	/**
	 * Number of volume levels; the seek bar then runs from 0 to max - 1. Both default to 100, and
	 * onCreate lowers them for chip version 1.
	 */
	private int	inVolumeMax = 100;
	private int	outVolumeMax = 100;
	
	/**
	 * Audio attribute block for the camera. It is null until assigned.
	 */
	VelreViaDefines.HI_P2P_S_AUDIO_ATTR audioAttr;
	
	Spinner	inputSourceSpinner;
	SeekBar	inVolumeBar;
	TextView inVolumeText;
	SeekBar	outVolumeBar;
	TextView outVolumeText;

	private int lastOrientation = -1;	
	/**
	 * Set to true by onStart and cleared by onActivityResult, so only a restart that does not come
	 * from a child screen closes this screen.
	 */
	private boolean started;

	public ActivityUserHicameraUseSettingAudio(){
		clickListener = new AudioSettingClickListener(this);
		seekBarListener = new AudioVolumeChangeListener(this);
		sessionCallback = new AudioSettingSessionCallback(this);
		handler = new AudioSettingHandler(this);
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
    	setContentView(R.layout.activity_user_hicamera_use_setting_audio);
    	
    	camera = VelreViaManager.getInstance().camera;
    	camera.registerIOSessionListener(sessionCallback);
    	
    	inputSourceSpinner	= (Spinner)findViewById(R.id.spinInSource_user_hicamera_use_setting_audio);
    	
    	inVolumeBar			= (SeekBar)findViewById(R.id.seekbarInVolume_user_hicamera_use_setting_audio);
    	inVolumeText		= (TextView)findViewById(R.id.txtInVolume_user_hicamera_use_setting_audio);
    	outVolumeBar		= (SeekBar)findViewById(R.id.seekbarOutVolume_user_hicamera_use_setting_audio);
    	outVolumeText		= (TextView)findViewById(R.id.txtOutVolume_user_hicamera_use_setting_audio);
    	
    	ImageView imgBack	= (ImageView)findViewById(R.id.imgBack_user_hicamera_use_setting_audio);
    	ImageView imgSetup	= (ImageView)findViewById(R.id.imgSetup_user_hicamera_use_setting_audio);
    	
    	// Chip version 1 gets 16 input and 13 output levels. Any other version keeps 100 for both.
    	if(camera.getChipVersion() == 1) {
    		inVolumeMax = 16;
    		outVolumeMax = 13;
    	}
    	
    	// A SeekBar counts from 0, so a max of max - 1 gives exactly max positions; with 16 input
    	// levels, the bar runs from 0 to 15.
    	inVolumeBar.setMax(inVolumeMax - 1);
    	outVolumeBar.setMax(outVolumeMax - 1);
    	// Both bars share one listener. The SDK passes that listener the SeekBar that changed,
    	// which is how it can tell input from output.
    	inVolumeBar.setOnSeekBarChangeListener(seekBarListener);
    	outVolumeBar.setOnSeekBarChangeListener(seekBarListener);
    	
    	// Two input sources: line input at position 0 and microphone input at position 1.
    	String[] v_string = {"線性輸入", "麥克風輸入"};
    	ArrayAdapter<String> sourceAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, v_string);
    	sourceAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
    	inputSourceSpinner.setAdapter(sourceAdapter);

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
    	// The listener is unregistered while paused and registered again in onResume, so no camera
    	// replies are handled in the background.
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
    	// The callback is registered before the request goes out, so the reply has a listener to
    	// land on.
    	camera.registerIOSessionListener(sessionCallback);
    	camera.sendIOCtrl(12561, null);
    }
}
