/*
 * Edits a camera's email alarm settings: SMTP server and port, encryption, login toggle,
 * credentials, sender, recipient, subject and message. The constructor builds a click listener, an
 * IO session callback and a handler, all given this activity. Clicks on the test row and the back
 * and setup images all go to that one listener. onStart sends a request with no payload, and its
 * reply comes through the session callback. sendEMailSetting writes the form back into emailParam
 * and sends it, either as a plain save or as a test. The started flag and result code -77 close
 * this screen when it is restarted without a child result.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

@SuppressWarnings("unused")
public class ActivityUserHicameraUseSettingEMail extends Activity{
	ICameraIOSessionCallback sessionCallback;
	View.OnClickListener clickListener;
	@SuppressLint("HandlerLeak")
	Handler handler;
	boolean testInProgress;
	
	EditText smtpEdit;
	EditText smtpPortEdit;
	
	Spinner	encryptSpinner;
	
	ToggleButton authToggle;
	EditText userNameEdit;
	EditText passwordEdit;
	EditText sendToEdit;
	EditText senderEdit;
	EditText subjectEdit;
	EditText messageEdit;

	private HiCamera camera;

	/**
	 * Email parameter block. sendEMailSetting does nothing while it is null, so the form is sent
	 * only after this has been assigned.
	 */
	VelreViaDefines.HI_P2P_S_EMAIL_PARAM emailParam;

	private int lastOrientation = -1;	
	private boolean started;
	/**
	 * Loading-dialog helper created in onCreate, dismissed in onPause and reset in onDestroy.
	 */
	DialogManager loadingDialog;

	public ActivityUserHicameraUseSettingEMail(){
		clickListener = new EMailSettingClickListener(this);
		sessionCallback = new EMailSettingSessionCallback(this);
		handler = new EMailSettingHandler(this);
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
    	setContentView(R.layout.activity_user_hicamera_use_setting_email);
    	
    	camera = VelreViaManager.getInstance().camera;
    	camera.registerIOSessionListener(sessionCallback);
    	loadingDialog = new DialogManager(this);
    	
    	smtpEdit					= (EditText)findViewById(R.id.editSMTP_user_hicamera_use_setting_email);
    	smtpPortEdit				= (EditText)findViewById(R.id.editSMTPPort_user_hicamera_use_setting_email);
    	encryptSpinner				= (Spinner)findViewById(R.id.spinEncrypt_user_hicamera_use_setting_email);
    	authToggle					= (ToggleButton)findViewById(R.id.tbtnAuth_user_hicamera_use_setting_email);
    	userNameEdit				= (EditText)findViewById(R.id.editUserName_user_hicamera_use_setting_email);
    	passwordEdit				= (EditText)findViewById(R.id.editPassword_user_hicamera_use_setting_email);
    	sendToEdit					= (EditText)findViewById(R.id.editSendTo_user_hicamera_use_setting_email);
    	senderEdit					= (EditText)findViewById(R.id.editSender_user_hicamera_use_setting_email);
    	subjectEdit					= (EditText)findViewById(R.id.editSubject_user_hicamera_use_setting_email);
    	messageEdit					= (EditText)findViewById(R.id.editMessage_user_hicamera_use_setting_email);
    	
    	LinearLayout llayoutTest	= (LinearLayout)findViewById(R.id.llayoutTest_user_hicamera_use_setting_email);
    	ImageView imgBack			= (ImageView)findViewById(R.id.imgBack_user_hicamera_use_setting_email);
    	ImageView imgSetup			= (ImageView)findViewById(R.id.imgSetup_user_hicamera_use_setting_email);
    	

    	// The spinner order fixes the values sent as u32Auth: None is 0, SSL is 1, TLS is 2 and
    	// STARTTLS is 3.
    	String[] v_string = {"None", "SSL", "TLS", "STARTTLS"};

    	ArrayAdapter<String> encryptAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item_fix, v_string);
    	encryptAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
    	encryptSpinner.setAdapter(encryptAdapter);
    	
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
    	// The loading indicator is dismissed before the callback is unregistered, so a paused
    	// screen is not left showing it.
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
    	// The callback is registered before the request is sent, so the reply carrying the current
    	// settings has a listener.
    	camera.registerIOSessionListener(sessionCallback);
    	camera.sendIOCtrl(28931, null);
    }
    
    /**
     * Copies every form field into emailParam and sends it. The test argument becomes the extended
     * block's second argument: 1 when true, 0 when false.
     */
    final void sendEMailSetting(boolean test) {
    	String smtp;
    	String smtpPort;
    	String userName;
    	String passsword;
    	String sendTo;
    	String sender;
    	String subject;
    	String message;
    	if(emailParam != null) {
    		// All text is trimmed, so leading or trailing spaces typed in any field never reach
    		// the camera.
    		smtp = smtpEdit.getText().toString().trim();
    		smtpPort = smtpPortEdit.getText().toString().trim();
    		userName = userNameEdit.getText().toString().trim();
    		passsword = passwordEdit.getText().toString().trim();
    		sendTo = sendToEdit.getText().toString().trim();
    		sender = senderEdit.getText().toString().trim();
    		subject = subjectEdit.getText().toString().trim();
    		message = messageEdit.getText().toString().trim();
    		emailParam.setStrSvr(smtp);
    		// The port field must hold a decimal integer, because Integer.valueOf throws
    		// NumberFormatException on empty or non-numeric text. After trimming, " 25 " becomes
    		// 25.
    		emailParam.u32Port = Integer.valueOf(smtpPort);
    		emailParam.setStrUsernm(userName);
    		emailParam.setStrPasswd(passsword);
    		emailParam.setStrFrom(sender);
    		emailParam.setStrTo(sendTo);
    		emailParam.setStrSubject(subject);
    		emailParam.setStrText(message);
    		// The login type is 1 when the authentication toggle is on and 3 when it is off.
    		emailParam.u32LoginType = authToggle.isChecked() ? 1 : 3;
    		// The encryption spinner's position, from 0 to 3 in the order listed in onCreate.
    		emailParam.u32Auth = encryptSpinner.getSelectedItemPosition();
    		byte[] setParam = VelreViaDefines.HI_P2P_S_EMAIL_PARAM_EXT.parseContent(emailParam, test ? 1 : 0);
    		camera.sendIOCtrl(16653, setParam);
    	}
    }
}
