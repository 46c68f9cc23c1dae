/*
 * Lets the user change the camera's login password. Old, new and confirmed passwords are checked
 * locally by updatePassword before a set-auth request goes to the shared HiCamera. The constructor
 * builds a view click listener, a dialog click listener, an IO session callback and a handler, all
 * given this activity. onCreate also creates a DialogManager, whose loading view is dismissed in
 * onPause and reset in onDestroy. Unlike the other settings screens here, onStart sends no
 * request; only updatePassword sends an IO control request. The started flag and result code -77
 * close this screen when it is restarted without a child result.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

@SuppressWarnings("unused")
public class ActivityUserHicameraUseSettingChangePassword extends Activity{
	ICameraIOSessionCallback sessionCallback;
	View.OnClickListener clickListener;
	DialogInterface.OnClickListener dialogClickListener;
	@SuppressLint("HandlerLeak")
	Handler handler;
	
	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;

	HiCamera camera;
	
	/**
	 * The new password, kept once updatePassword succeeds; no other method in this class sets it.
	 */
	String newPassword;

	private int lastOrientation = -1;	
	private boolean started;
	/**
	 * Loading-dialog helper created in onCreate. onPause and onDestroy both call into it, so it
	 * must exist before either of them runs.
	 */
	DialogManager loadingDialog;

	public ActivityUserHicameraUseSettingChangePassword(){
		clickListener = new ChangePasswordClickListener(this);
		dialogClickListener = new ChangePasswordDialogListener(this);
		sessionCallback = new ChangePasswordSessionCallback(this);
		handler = new ChangePasswordHandler(this);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        started = false;
        // A child screen's code of -77 or below is handed upward unchanged, and this screen
        // finishes as well.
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
    	setContentView(R.layout.activity_user_hicamera_use_setting_changepassword);
    	
    	camera = VelreViaManager.getInstance().camera;
    	camera.registerIOSessionListener(sessionCallback);
    	loadingDialog = new DialogManager(this);

    	oldPasswordEdit		= (EditText)findViewById(R.id.editOldPassword_user_hicamera_use_setting_changepassword);
    	newPasswordEdit		= (EditText)findViewById(R.id.editNewPassword_user_hicamera_use_setting_changepassword);
    	confirmPasswordEdit	= (EditText)findViewById(R.id.editConfirmPassword_user_hicamera_use_setting_changepassword);
    	
    	ImageView imgBack	= (ImageView)findViewById(R.id.imgBack_user_hicamera_use_setting_changepassword);
    	ImageView imgSetup	= (ImageView)findViewById(R.id.imgSetup_user_hicamera_use_setting_changepassword);
    	
    	started = false;
    	// button click listener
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
    	// The loading indicator is dismissed on pause so that it does not stay up once the screen
    	// is no longer in front.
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
    	camera.registerIOSessionListener(sessionCallback);
    }
    
    /**
     * Validates the three fields and, if they pass, asks the camera to switch credentials,
     * returning true only on that path. The checks run in order and stop at the first failure,
     * each showing its own toast: forbidden characters in the new password, an old password that
     * differs from the camera's current one, then new and confirmation fields that differ.
     */
    public boolean updatePassword() {
    	boolean result = false;
    	
    	String oldPassword = oldPasswordEdit.getText().toString();
    	String newPassword = newPasswordEdit.getText().toString();
    	String confirmPassword = confirmPasswordEdit.getText().toString();
    	
    	// Rejects ~, =, &, \, ", + or a space anywhere in the new password. For example, "ab+1"
    	// fails here before the old password is even compared.
    	if(newPassword.contains("~") || newPassword.contains("=")|| newPassword.contains("&") || newPassword.contains("\\")
				|| newPassword.contains("\"") || newPassword.contains(" ") || newPassword.contains("+")) {
    		Toast.makeText(getApplicationContext(), "密碼含非法字元", Toast.LENGTH_SHORT).show();
    	} else if(!oldPassword.equalsIgnoreCase(camera.getPassword())) {
    		Toast.makeText(getApplicationContext(), "原密碼不相符", Toast.LENGTH_SHORT).show();
    	} else if(!newPassword.equals(confirmPassword)) {
    		Toast.makeText(getApplicationContext(), "新密碼輸入不相符", Toast.LENGTH_SHORT).show();
    	} else {
    		if(camera != null ) {
    			// Both auth blocks use the same user name and the same first argument, 0. Only the
    			// password differs: the current one goes in curAuth and the new one in newAuth.
    			byte[] curAuth = VelreViaDefines.HI_P2P_S_AUTH.parseContent(0, camera.getUsername(), camera.getPassword());
    			byte[] newAuth = VelreViaDefines.HI_P2P_S_AUTH.parseContent(0, camera.getUsername(), newPassword);
    			
    			// The set-auth payload takes the new block first and the current block second.
    			camera.sendIOCtrl(28934, VelreViaDefines.HI_P2P_SET_AUTH.parseContent(newAuth, curAuth));
    		}
    		// Copied into the field only after the request is sent. Inside this method, the local
    		// variable of the same name shadows the field.
    		this.newPassword = newPassword;
    		result = true;
    	}
    	
    	return result;
    }
    
}
