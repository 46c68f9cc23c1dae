/*
 * Collects an IP camera's address, port, user name and password through byte-limited edit fields,
 * with a checkbox wired to show the password. Unlike the other screens, it does not register a
 * Receive_Foreground receiver. Its loading dialog reports timeouts to loadingListener. onResume
 * clears stopped and retryCount and, for a non-zero KIND, connects for the device's serialLow.
 * onPause sets stopped, interrupts streamThread if it is alive, releases the connection and stops
 * streamHelper. The back key returns RESULT_CANCELED.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.widget.EditTextByteLength;

public class ActivityUserOverheaddoor2VSrcIPCamera extends Activity {
	private int currentOrientation = -1;
	ChannelSettings node;
	int kind;
	DeviceRecord device;
	EditTextByteLength ipEdit, portEdit, userEdit, passwordEdit;
	/**
	 * True from onPause until the next onResume.
	 */
	boolean stopped;
	Thread streamThread;
	DataListener deviceListener = new IpCameraRecvListener(this);
	ConnectListener deviceErrorListener = new IpCameraConnectListener(this);
	View.OnClickListener clickListener = new IpCameraClickListener(this);
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new IpCameraShowPassListener(this);
	TimeoutListener loadingListener = new IpCameraTimeoutListener(this);
	DialogInterface.OnClickListener dialogClickListener = new IpCameraEmptyDialogListener(this);
	DialogInterface.OnClickListener dialogCancelListener = new IpCameraExitListener(this);
	private boolean resultPending;
	DialogManager loadingDialog;
	/**
	 * Volatile, so a write from one thread is seen by reads on any other thread; onResume resets
	 * it to 0.
	 */
	volatile int retryCount;
	Runnable delayedTask = new IpCameraKeepAliveTask(this);
	ConnectRetryController streamHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_overheaddoor2_vsrc_ipcamera);
		Logger.log("ActivityUserOverheaddoor2VSrcIPCamera", "onCreate");
		node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord)getIntent().getSerializableExtra("DEVICE");
		streamThread = null;
		stopped = false;
		// The starting state is no thread, not stopped and no retries; onResume resets stopped and
		// retryCount again on each resume.
		retryCount = 0;
		resultPending = false;
		
		loadingDialog = new DialogManager(this);
		loadingDialog.setTimeoutListener(loadingListener);
		
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_overheaddoor2_vsrc_ipcamera);
		ImageView imgSure = (ImageView)findViewById(R.id.imgSure_user_overheaddoor2_vsrc_ipcamera);
		ipEdit = (EditTextByteLength)findViewById(R.id.editIP_user_overheaddoor2_vsrc_ipcamera);
		portEdit = (EditTextByteLength)findViewById(R.id.editPort_user_overheaddoor2_vsrc_ipcamera);
		userEdit = (EditTextByteLength)findViewById(R.id.editUser_user_overheaddoor2_vsrc_ipcamera);
		passwordEdit = (EditTextByteLength)findViewById(R.id.editPassword_user_overheaddoor2_vsrc_ipcamera);
		CheckBox chkShowP = (CheckBox)findViewById(R.id.chkShowPass_user_overheaddoor2_vsrc_ipcamera);

		// The address field is capped at 47 and the user name and password at 31; the port field
		// gets no cap here.
		ipEdit.setMaxByteLength(47);
		userEdit.setMaxByteLength(31);
		passwordEdit.setMaxByteLength(31);
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(clickListener);
		imgSure.setClickable(true);
		imgSure.setOnClickListener(clickListener);
		chkShowP.setOnCheckedChangeListener(checkedChangeListener);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// started again after leaving: close this screen too
		if (resultPending) {
			setResult(-77);
			finish();
		}
		// Same rule as the other screens: the flag is set on every start and closes the screen
		// with -77 if it is still set at the next start.
		resultPending = true;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Cleared before connecting, so work that checks stopped after a previous pause can run
		// again.
		stopped = false;
		retryCount = 0;
		if (kind!=0) {
			long[] devList = new long[1];
			devList[0] = device.serialLow;
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, devList, deviceListener, deviceErrorListener);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		loadingDialog.dismissLoading();
		stopped = true;
		// The thread is interrupted only while it is alive.
		if (streamThread!=null && streamThread.isAlive())
			streamThread.interrupt();
		if (kind!=0)
			NetServiceClient.getInstance().release();
		if (streamHelper!=null) {
			streamHelper.stop();
			streamHelper = null;
		}
		loadingDialog.reset();
	}
	
	@Override
	public void onBackPressed()
	{
		// The result is set before super.onBackPressed closes the screen, so the caller receives
		// RESULT_CANCELED with no data.
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		if (currentOrientation!=conf.orientation) {
			@SuppressWarnings("unused")
			int portraitOrientation = conf.orientation;
			currentOrientation = conf.orientation;
		}
	}
	
}
