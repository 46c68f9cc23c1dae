/*
 * Lets the user view and edit a smart plug's power-limit settings: on/off switch (levelH), monthly
 * accounting day (levelK), usage limit (codeI) and alert level (levelJ) of device, with copy
 * holding the record as received. refreshFields pushes the record into the widgets, and each
 * setter writes both the record field and its widget. Two worker threads are started by startPoll
 * and startStatusPoll and stopped through stopRequested and statusStopped. Each start shows a
 * 15-second loading dialog. The connection opens in onResume and is released in onPause when kind
 * is nonzero. Leaving by back or exit compares device with copy and asks whether to save when any
 * of the four fields differ.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.IconImageCache;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.SkillInfo;

public class ActivityUserSmartplugPowerusedLimit extends Activity {

	// Data
	ChannelSettings node;
	DeviceRecord device;
	/**
	 * Record as it was on entry; confirmOrExit compares device against it to decide whether to ask
	 * about saving.
	 */
	DeviceRecord copy;
	SkillInfo skillInfo;
	private boolean exitRequested;
	/**
	 * Connection kind from the KIND extra; 0 means no connection is opened or released.
	 */
	int kind;
	int iconOn = R.drawable.img_on_icon;
	int iconOff = R.drawable.img_off_icon;
	private IconImageCache iconCache;
	private Receive_Foreground receiveForeground;
	ConnectRetryController connectRetry;
	DialogManager dialog;
	
	// Widgets
	ImageView switchView = null;
	TextView accountingDayView = null;
	EditText useLimitView = null;
	Spinner alertSpinner = null;
	
	// Workers
	Thread pollThread;
	Thread statusThread;
	
	// Data
	boolean firstLoad;
	/**
	 * Once true, back and exit leave without comparing or asking.
	 */
	boolean saved;
	/**
	 * Records whether back or exit began the leave, so confirmOrExit resumes the same path.
	 */
	boolean backPressed;
	/**
	 * Set true by saveLimit just before the status worker starts.
	 */
	boolean pending;
	boolean pendingFlag = false;
	float limitValue = 0;
	
	// State
	int retryTick;
	int statusCount;
	private int orientation = -1;
	/**
	 * Stop flag for pollThread; statusStopped plays the same part for statusThread.
	 */
	boolean stopRequested;
	boolean statusStopped;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set main layout
		setContentView(R.layout.activity_user_smartplug_powerused_limit);

		// Init vars
		node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		// device must be supplied under DEVICE: copy() is called on it at once.
		device = (DeviceRecord)getIntent().getSerializableExtra("DEVICE");
		copy = device.copy();

		// Init objects
		dialog = new DialogManager(this);
		receiveForeground = new Receive_Foreground(this, device);
		iconCache = new IconImageCache();

		// Reset status
		firstLoad = true;
		saved = false;
		pending = false;
		exitRequested = false;
		
		// Find widgets
		ImageView back = (ImageView)findViewById(R.id.imgBack_user_smartplug_powerused_config);
		ImageView home = (ImageView)findViewById(R.id.imgHome_user_smartplug_powerused_config);
		switchView = (ImageView)findViewById(R.id.imgSwitch_smartplug_powerused_limit);
		accountingDayView = (TextView)findViewById(R.id.textAccountingDay_smartplug_powerused_limit);
		useLimitView = (EditText)findViewById(R.id.etUseLimit_smartplug_powerused_limit);
		alertSpinner = (Spinner)findViewById(R.id.spinnerUseAlert_smartplug_powerused_limit);

		// Add alert options to spinner
		String[] alertArray = getResources().getStringArray(R.array.act_user_smartplug_powerused_limit_alert_array);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_powerused_limit_alert, alertArray);
		alertSpinner.setAdapter(spinnerAdapter);

		// Assign listener
		back.setClickable(true);
		back.setOnClickListener(clickListener);
		home.setClickable(true);
		home.setOnClickListener(clickListener);
		switchView.setClickable(true);
		switchView.setOnClickListener(clickListener);
		accountingDayView.setClickable(true);
		accountingDayView.setOnClickListener(clickListener);
		useLimitView.addTextChangedListener(textWatcher);
		alertSpinner.setOnItemSelectedListener(spinnerListener);
		
	}
	
	/**
	 * Selects the spinner entry whose text is the level in decimal, so level 3 selects an entry
	 * "3"; with no match entry 0 is selected while levelJ keeps the unmatched value.
	 */
	private void setAlertLevel(byte alarmLevel) {
		device.levelJ = alarmLevel;
		String[] alertArray = getResources().
				getStringArray(R.array.act_user_smartplug_powerused_limit_alert_array);
		for (int index = 0; index < alertArray.length; index++) {
			if (alertArray[index].equals(alarmLevel + "")) {
				alertSpinner.setSelection(index);
				return;
			}
		}
		alertSpinner.setSelection(0);
	}

	/**
	 * The byte cast keeps only the low 8 bits, so only days up to 127 are stored unchanged, while
	 * the text shows the int as passed.
	 */
	private void setAccountingDay(int accountingDay) {
		
		device.levelK = (byte)accountingDay;
		accountingDayView.setText("每月第" + accountingDay + "天");
		
	}

	/**
	 * Builds a frame carrying timeMillis as eight bytes and sends it with a freshly created
	 * ChannelSettings.
	 */
	void sendTimestamp(long timeMillis) {
		
		FrameBlock f;
		
		f = new FrameBlock();
		f.sequence = 122;
		f.subtype = 8;
		
		// Little-endian timestamp
		f.payload[0] = (byte)(timeMillis & 0xFF);
		f.payload[1] = (byte)((timeMillis >> 8) & 0xFF);
		f.payload[2] = (byte)((timeMillis >> 16) & 0xFF);
		f.payload[3] = (byte)((timeMillis >> 24) & 0xFF);
		f.payload[4] = (byte)((timeMillis >> 32) & 0xFF);
		f.payload[5] = (byte)((timeMillis >> 40) & 0xFF);
		f.payload[6] = (byte)((timeMillis >> 48) & 0xFF);
		f.payload[7] = (byte)((timeMillis >> 56) & 0xFF);
		
		ChannelSettings settings = new ChannelSettings();
		NetServiceClient.getInstance().sendData(f.toBytes(), settings, 2);
		
	}

	private void setUseLimit(short useLimit) {

		device.codeI = useLimit;
		useLimitView.setText("" + useLimit);

	}

	/**
	 * levelH is stored as 1 or 0, while refreshFields reads any positive value as on.
	 */
	void setSwitch(boolean isOpen) {

		device.levelH = (byte)(isOpen ? 1 : 0);
		if (isOpen) {
			switchView.setImageResource(iconOn);
		}
		else {
			switchView.setImageResource(iconOff);
		}
		
	}

	/**
	 * Stops any running keep-alive worker and spins on isAlive until it ends, starts a new thread,
	 * then shows the loading dialog for 15000 ms with timeoutListener attached.
	 */
	final void startPoll() {
		
		if (pollThread != null && pollThread.isAlive()) {
			pollThread.interrupt();
			stopRequested = true;
			while (pollThread.isAlive()) {}
		}
		
		retryTick = 0;
		stopRequested = false;
		pollThread = null;
		pollThread = new Thread(keepAliveRunnable);
		pollThread.start();
		
		dialog.setTimeoutListener(timeoutListener);
		dialog.showForDuration(15000L);
		
	}

	final void stopPoll() {
		stopRequested = true;
		if (pollThread != null && pollThread.isAlive()) {
			pollThread.interrupt();
		}
		dialog.dismissLoading();
	}
	
	/**
	 * Mirrors startPoll for the status worker; retryTick is reset here too, so starting one worker
	 * also clears the count used by the other.
	 */
	final void startStatusPoll() {
		
		if (statusThread != null && statusThread.isAlive()) {
			statusThread.interrupt();
			statusStopped = true;
			while (statusThread.isAlive()) {}
		}
		
		retryTick = 0;
		statusStopped = false;
		statusThread = null;
		statusThread = new Thread(statusPollRunnable);
		statusThread.start();
		
		dialog.setTimeoutListener(timeoutListener);
		dialog.showForDuration(15000L);
		
	}

	/**
	 * Sends the edited record (buildPacket kind 1) through the status worker; its 0x59 reply
	 * finishes the save.
	 */
	final void saveLimit() {
		pending = true;
		startStatusPoll();
	}

	/**
	 * The device answered: the keep-alive worker goes on polling without the wait dialog.
	 */
	final void startKeepAlive() {
		dialog.dismissLoading();
	}

	// An accounting day outside the picker's days falls back to day 1 in the edited record too,
	// while that still holds the plug's stored day and not one the user picked.
	final void resetDefaults() {
		if (device.levelK == skillInfo.cooldownByte)
			setAccountingDay(1);
	}

	final void stopStatusPoll() {
		statusStopped = true;
		if (statusThread != null && statusThread.isAlive()) {
			statusThread.interrupt();
		}
		dialog.dismissLoading();
	}

	/**
	 * The first back goes through confirmOrExit; once saved is true, super.onBackPressed finishes
	 * the activity with the default back result.
	 */
	@Override
	public void onBackPressed() {
		backPressed = true;
		if (!saved) {
			confirmOrExit();
		}
		else {
			super.onBackPressed();
		}
	}
	
	/**
	 * The else-if chain stops at the first of the four fields that differs from copy.
	 */
	private void confirmOrExit() {

		// Check if anything has changed since the entrance of this activity
		boolean changed = false;
		if (device.levelH != copy.levelH) {
			changed = true;
		}
		else if (device.levelK != copy.levelK) {
			changed = true;
		}
		else if (device.codeI != copy.codeI) {
			changed = true;
		}
		else if (device.levelJ != copy.levelJ) {
			changed = true;
		}

		// Make confirm dialog if anything changed
		if (changed) {
			String title = "通知";
			String message = "設定已改變，是否儲存設定";
			dialog.setNegativeListener(confirmListener);
			dialog.setPositiveListener(okListener);
			dialog.showAlert(false, title, message);
		}
		else {
			// saved is set first so that the re-entered onBackPressed or exit leaves instead of
			// coming back here.
			saved = true;
			if (backPressed) {
				onBackPressed();
			}
			else {
				exit();
			}
		}
		
	}
	
	/**
	 * The setters also write the fields back to device; a levelH above 1 becomes 1 and a zero or
	 * negative one becomes 0.
	 */
	final void refreshFields() {
		
		setSwitch(device.levelH > 0);
		setAccountingDay(device.levelK);
		setUseLimit(device.codeI);
		setAlertLevel(device.levelJ);
		
	}
	
	/**
	 * Same check as back, but finishes with result -77 instead of the default back result.
	 */
	public void exit() {
		backPressed = false;
		if (!saved) {
			confirmOrExit();
		}
		else {
			setResult(-77);
			finish();
		}
	}

	/**
	 * Any OK result with data is taken as an accounting-day pick, whatever the request code; a
	 * missing ACCOUNTING_DAY extra sets day 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		exitRequested = false;
		if (resultCode == RESULT_OK && data != null) {
			setAccountingDay(data.getIntExtra("ACCOUNTING_DAY", 1));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (orientation != newConfig.orientation) {
			orientation = newConfig.orientation;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		iconCache.clearCache();
		iconCache.recycleDefaultBitmap();
	}
	
	/**
	 * Stops both workers as stopPoll and stopStatusPoll do, without waiting for the threads to
	 * end.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		// Stop workers
		stopRequested = true;
		if (pollThread != null && pollThread.isAlive()) {
			pollThread.interrupt();
		}
		statusStopped = true;
		if (statusThread != null && statusThread.isAlive()) {
			statusThread.interrupt();
		}
		dialog.dismissLoading();
		
		// Release current connection
		if (kind != 0) {
			NetServiceClient.getInstance().release();
		}
		
		// Unregister receiver
		receiveForeground.unregister();
		
		// Clear cache
		iconCache.clearCache();
		
		if (connectRetry != null) {
			connectRetry.stop();
			connectRetry = null;
		}
		
		dialog.reset();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Neither worker is marked as running after a resume until a start method is called.
		stopRequested = true;
		statusStopped = true;
		
		// Register broadcast
		receiveForeground.register();
		
		if (kind != 0) {
			long[] serialLows = new long[1];
			serialLows[0] = device.serialLow;
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, serialLows, dataListener,
					connectListener);
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// exitRequested is set on each start and cleared only in onActivityResult, so a restart
		// with no child result in between finishes with -77.
		if (exitRequested) {
			setResult(-77);
			finish();
			return;
		}
		exitRequested = true;
		
		// Cancel notification
		NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		// The notification id is the low serial truncated to int, or 1 when there is no device.
		if (device != null) {
			manager.cancel((int)device.serialLow);
		}
		else {
			manager.cancel(1);
		}
		
	}

	DataListener dataListener = new ActivityDeviceMessageHandler(this);
	ConnectListener connectListener = new ConnectionEventHandler(this);
	
	View.OnClickListener clickListener = new PowerLimitClickListener(this);
	TextWatcher textWatcher = new LimitTextWatcher(this);
	View.OnFocusChangeListener focusListener = new LimitFocusListener(this);
	AdapterView.OnItemSelectedListener spinnerListener = new PowerLimitSelectListener(this);

	DialogInterface.OnClickListener exitListener = new PowerLimitExitListener(this);
	TimeoutListener timeoutListener = new PowerLimitTimeoutListener(this);

	DialogInterface.OnClickListener confirmListener = new PowerLimitConfirmListener(this);
	DialogInterface.OnClickListener okListener = new DialogOkListener(this);
	
	/**
	 * startPoll and startStatusPoll each wrap their runnable in a new Thread on every start.
	 */
	Runnable keepAliveRunnable = new KeepAliveSender(this);
	Runnable statusPollRunnable = new StatusPollSender(this);
	
	@SuppressLint("HandlerLeak")
	Handler handler = new ActivityHandler(this);
	
}
