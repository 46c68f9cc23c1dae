package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.widget.EditTextByteLength;

/**
 * Server login screen. Back always cancels, and kind 0 skips connect and release.
 */
public class ActivityUserServerLogin extends Activity {
	public ActivityUserServerLogin() {
		this.statusListener = new ServerLoginReceiver(this);
		this.dataListener = new ServerLoginConnectListener(this);
		this.clickListener = new ServerLoginClickListener(this);
		this.checkedListener = new ServerLoginPasswordVisibilityListener(this);
		this.dialogListener = new ServerLoginCancelDialogListener(this);
		this.positiveListener = new ServerLoginCancelExitDialogListener(this);
		this.negativeListener = new ServerLoginCloseDialogListener(this);
		this.pollListener = new ServerLoginTimeoutListener(this);
		this.loginTask = new ServerLoginPollThread(this);
	}
	
	ChannelSettings node;
	
	EditTextByteLength serverNameField;
	EditTextByteLength passwordField;
	CheckBox autoLoginBox;
	
	private int orientation = -1;
	
	int kind;
	
	DialogManager foregroundHelper;
	private Receive_Foreground receiver;
	
	Thread loginThread;
	boolean cancelled;
	/**
	 * volatile so a write made on one thread, such as loginThread, is seen by the others.
	 */
	volatile int attempts;
	volatile int loginState;
	volatile boolean connected;
	volatile boolean loggedIn;
	boolean loginSent;
	
	AppSettings session;
	
	DataListener statusListener;
	ConnectListener dataListener;	
	View.OnClickListener clickListener;
	CompoundButton.OnCheckedChangeListener checkedListener;	
	DialogInterface.OnClickListener dialogListener;
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;	
	TimeoutListener pollListener;
	Runnable loginTask;
	
	private boolean resultSet;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from a child clears resultSet so onStart does not treat the return as a
		// restart.
		this.resultSet = false;
	}
	
	@Override
	public void onBackPressed() {
		this.setResult(RESULT_CANCELED);
		this.finish();
	}	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
		if( this.orientation == newConfig.orientation ) return;
		this.orientation = newConfig.orientation;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_server_login);
		
		this.foregroundHelper = new DialogManager(this);
		this.receiver = new Receive_Foreground(this);
		
		this.node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		this.kind = getIntent().getIntExtra("KIND", 0);
		
		this.session = new AppSettings(this.getApplicationContext());
		this.resultSet = false;
		
		ImageView  	imgBack 			= (ImageView) findViewById(R.id.imgBack_user_server_login), 
					imgRefresh			= (ImageView) findViewById(R.id.imgRefresh_user_server_login), 
					imgServerLogin			= (ImageView) findViewById(R.id.imgServerLogin_user_server_login);
		CheckBox 	chkShowPass			= (CheckBox) findViewById(R.id.chkShowPass_user_server_login), 
					chkAutoLogin		= (CheckBox) findViewById(R.id.chkAutoLogin_user_server_login);
		EditText	editServerName		= (EditText) findViewById(R.id.editServerName_user_server_login), 
					editServerPassword	= (EditText) findViewById(R.id.editServerPassword_user_server_login);
		this.autoLoginBox = chkAutoLogin;

		// The layout must declare these ids as EditTextByteLength, or the casts throw
		// ClassCastException.
		this.serverNameField = (EditTextByteLength) editServerName;
		this.passwordField = (EditTextByteLength) editServerPassword;
		// Limits count bytes, not characters: 47 for the name, 127 for the password.
		this.serverNameField.setMaxByteLength(47);
		this.passwordField.setMaxByteLength(127);
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(this.clickListener);
		
		imgRefresh.setClickable(true);
		imgRefresh.setOnClickListener(this.clickListener);
		
		imgServerLogin.setClickable(true);
		imgServerLogin.setOnClickListener(this.clickListener);
		
		chkShowPass.setOnCheckedChangeListener(this.checkedListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(this.session != null) this.session.close();
	}
	
	@Override
	protected void onPause() {		
		super.onPause();
		
		// Flag and interrupt come before the connection is released, so the login thread can see
		// cancelled.
		this.cancelled = true;
		if(this.loginThread != null && this.loginThread.isAlive()) this.loginThread.interrupt();
		
		this.foregroundHelper.dismissLoading();
	    if(this.kind != 0)
	    	NetServiceClient.getInstance().release();
	    this.receiver.unregister();
		this.foregroundHelper.reset();
	}
	@Override
	protected void onResume() {
		super.onResume();
	    // Each resume starts a new login round with no attempts made and every state flag cleared.
	    this.loginSent = false;
	    this.connected = false;
	    this.loggedIn = false;
	    this.cancelled = false;
	    this.attempts = 0;
	    
	    this.receiver.register();
	    if(this.kind != 0)
	    	NetServiceClient.getInstance().connect(this.getApplicationContext(), node, this.kind, this.statusListener, this.dataListener);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Same restart rule: a second start without a child result finishes with -77.
		if(this.resultSet) {
			this.setResult(-77);
			this.finish();
		}
		this.resultSet = true;
	}
	
}
