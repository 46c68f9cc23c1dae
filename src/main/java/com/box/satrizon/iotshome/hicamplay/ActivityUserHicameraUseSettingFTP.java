/*
 * Edits a camera's FTP upload settings: server, port, user name, password, passive mode and remote
 * path. The constructor builds a click listener, an IO session callback and a handler, all given
 * this activity. The test row and the back and setup images share the click listener. onStart
 * sends a request with no payload, and its reply arrives through the session callback.
 * sendFTPSetting copies the form into ftpParam and sends it, flagged either as a test or as a
 * plain save. The started flag and result code -77 close this screen when it is restarted without
 * a child result.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

@SuppressWarnings("unused")
public class ActivityUserHicameraUseSettingFTP extends Activity{
	ICameraIOSessionCallback sessionCallback;
	View.OnClickListener clickListener;
	@SuppressLint("HandlerLeak")
	Handler handler;

	boolean testPending;
	
	EditText ftpServerEdit;
	EditText ftpPortEdit;
	EditText userNameEdit;
	EditText passwordEdit;
	ToggleButton passiveToggle;
	EditText pathEdit;

	private HiCamera camera;

	/**
	 * FTP parameter block written by sendFTPSetting. It must be non-null before that method runs,
	 * since the method uses it without a check.
	 */
	VelreViaDefines.HI_P2P_S_FTP_PARAM_EXT ftpParam;

	private int lastOrientation = -1;	
	private boolean started;
	/**
	 * Loading-dialog helper created in onCreate, dismissed in onPause and reset in onDestroy.
	 */
	DialogManager loadingDialog;

	public ActivityUserHicameraUseSettingFTP(){
		clickListener = new FTPSettingClickListener(this);
		sessionCallback = new FtpSessionCallback(this);
		handler = new FtpInfoHandler(this);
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
    	setContentView(R.layout.activity_user_hicamera_use_setting_ftp);
    	
    	camera = VelreViaManager.getInstance().camera;
    	camera.registerIOSessionListener(sessionCallback);
    	loadingDialog = new DialogManager(this);
    	
    	ftpServerEdit				= (EditText)findViewById(R.id.editFTP_user_hicamera_use_setting_ftp);
    	ftpPortEdit					= (EditText)findViewById(R.id.editFPTPPort_user_hicamera_use_setting_ftp);
    	userNameEdit				= (EditText)findViewById(R.id.editUserName_user_hicamera_use_setting_ftp);
    	passwordEdit				= (EditText)findViewById(R.id.editPassword_user_hicamera_use_setting_ftp);
    	passiveToggle				= (ToggleButton)findViewById(R.id.tbtnPassive_user_hicamera_use_setting_ftp);
    	pathEdit					= (EditText)findViewById(R.id.editPath_user_hicamera_use_setting_ftp);
    	
    	LinearLayout llayoutTest	= (LinearLayout)findViewById(R.id.llayoutTest_user_hicamera_use_setting_ftp);
    	ImageView imgBack			= (ImageView)findViewById(R.id.imgBack_user_hicamera_use_setting_ftp);
    	ImageView imgSetup			= (ImageView)findViewById(R.id.imgSetup_user_hicamera_use_setting_ftp);
    	
    	started = false;
    	// button click listener
    	llayoutTest.setClickable(true);
    	llayoutTest.setOnClickListener(clickListener);
    	imgBack.setClickable(true);
        imgBack.setOnClickListener(clickListener);
        imgSetup.setClickable(true);
        imgSetup.setOnClickListener(clickListener);
    }

    @Override
	protected void onDestroy() {
    	super.onDestroy();
    	loadingDialog.reset();
	}
	
    @Override
    public void onPause(){
    	super.onPause();
    	// The loading indicator is dismissed as the screen leaves the foreground, before the
    	// callback is unregistered.
    	loadingDialog.dismissLoading();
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
    	// The callback is registered before the request is sent, so the reply with the current FTP
    	// settings is received.
    	camera.registerIOSessionListener(sessionCallback);
    	camera.sendIOCtrl(16654, null);
    }
    
    /**
     * Fills ftpParam from the form and sends it. test sets u32Check to 1, otherwise 0, so this one
     * method serves both saving and testing.
     */
    final void sendFTPSetting(boolean test) {
    	// Unlike the email screen, the values are taken untrimmed, so any spaces around an entry
    	// are sent as typed.
    	String server = ftpServerEdit.getText().toString();
    	String port = ftpPortEdit.getText().toString();
    	String userName = userNameEdit.getText().toString();
    	String password = passwordEdit.getText().toString();
    	String path = pathEdit.getText().toString();
    	ftpParam.setStrSvr(server);
    	// The port text must parse as a decimal integer. Integer.valueOf throws
    	// NumberFormatException otherwise, for example on an empty field.
    	ftpParam.u32Port = Integer.valueOf(port);
    	ftpParam.setStrUsernm(userName);
    	ftpParam.setStrPasswd(password);
    	ftpParam.setStrFilePath(path);
    	// u32Mode is 1 when the passive toggle is checked and 0 when it is not.
    	if(passiveToggle.isChecked()) {
    		ftpParam.u32Mode = 1;
    	} else {
    		ftpParam.u32Mode = 0;
    	}
    	ftpParam.u32Check = test ? 1 : 0;
    	// Serialization happens after every field, including u32Check, is set, so the payload
    	// reflects the whole form.
    	byte[] content = ftpParam.parseContent();
    	camera.sendIOCtrl(16655, content);
    }
    
}
