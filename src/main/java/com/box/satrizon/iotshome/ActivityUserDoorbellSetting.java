/*
 * Screen for viewing and editing a doorbell's settings. It takes a DeviceRecord from the intent,
 * or a blank one when KIND is 0, and loads the matching BoxInfo from AppSettings. It shows these
 * through toggles, a name field, a video-time button and a reset line. While resumed with a
 * non-zero kind, it holds a NetServiceClient connection for the one device and releases it on
 * pause. Back presses compare the edited values with snapshots taken in onCreate to decide which
 * confirm dialog, and which listener pair, to show. Result code -77 closes this screen and passes
 * the close upward.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.auth.BoxInfo;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.widget.EditTextByteLength;

public class ActivityUserDoorbellSetting extends Activity{

	public static final short [] sensorCodes = new short[] {7, 10, 26, 28, 301};

	boolean paused;
	int pollCount;
	int retryCount;
	ChannelSettings node;

	DeviceRecord device;
	BoxInfo deviceSettings;
	/**
	 * Copy of device taken in onCreate before any edit. onBackPressed compares the edited device
	 * against it through matchesKind.
	 */
	DeviceRecord originalDevice;
	/**
	 * videoStandTime as loaded, so a value changed through the video start screen counts as a
	 * change on back.
	 */
	int originalVideoStart;
	/**
	 * Set by onBackPressed when notDisturb or the video time differs from its loaded value. It is
	 * cleared before each confirm dialog, so the next back press recomputes it from scratch.
	 */
	boolean changed;
	/**
	 * Set once any result for request code 62 arrives, whether or not it was RESULT_OK.
	 */
	boolean videoReturned;
	
	int kind;

	private int orientation = -1;
	/**
	 * False until the first onStart. A later onStart while it is still true finishes the screen
	 * with -77, unless onActivityResult has cleared it in between.
	 */
	private boolean started;
	
	AppSettings deviceStore;

	DataListener deviceListener = new DoorbellSettingRecvListener(this);
	ConnectListener videoListener = new DeviceConnectListener(this);

	View.OnClickListener clickListener = new SettingClickListener(this);

	DialogInterface.OnClickListener backDialogListener = new HomeExitListener(this);
	DialogInterface.OnClickListener saveListener = new SaveAndRestartListener(this);
	DialogInterface.OnClickListener discardListener = new SaveAndExitListener(this);
	DialogInterface.OnClickListener cancelListener = new CancelExitListener(this);

	TimeoutListener receiveListener = new SettingTimeoutListener(this);
	Thread worker;

	Runnable refreshTask = new PollingRunnable(this);
	ConnectRetryController poller;
	private Button videoTimeButton;

	ToggleButton notificationToggle;
	ToggleButton notDisturbToggle;
	ToggleButton motionToggle;
	ToggleButton linkToggle;
	TextView resetText;
	EditTextByteLength sensorNameEdit;
	ImageButton relayButton;

	DialogManager dialogHelper;
	private Receive_Foreground receiver;

	@SuppressLint("HandlerLeak")
	Handler handler = new SettingHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_doorbell_setting);

		Logger.log("ActivityUserDoorBellSetting", "onCreate");

		dialogHelper = new DialogManager(this);
		dialogHelper.setNegativeListener(backDialogListener);
		
		receiver = new Receive_Foreground(this);
		
		node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
		
		// With KIND 0 a blank record replaces whatever DEVICE held, and onResume makes no
		// connection. Otherwise DEVICE must be present, because copy() is called on it.
		if(kind == 0) {
			device = new DeviceRecord();
			originalDevice = device.copy();
		} else {
			originalDevice = device.copy();
		}

		started = false;

		ImageView backView = (ImageView) findViewById(R.id.imgBack_user_doorbell_setting);
		ImageView homeView = (ImageView) findViewById(R.id.imgHome_user_doorbell_setting);
		ImageView setupView = (ImageView) findViewById(R.id.imgSetup_user_doorbell_setting);
		
		notificationToggle = (ToggleButton) findViewById(R.id.togglebtnNotification_user_doorbell_setting);
		notDisturbToggle = (ToggleButton) findViewById(R.id.togglebtnNotDisturb_user_doorbell_setting);
		motionToggle = (ToggleButton) findViewById(R.id.togglebtnMontionSensor_user_doorbell_setting);
		linkToggle = (ToggleButton) findViewById(R.id.togglebtnSetLink_user_doorbell_setting);
		sensorNameEdit = (EditTextByteLength) findViewById(R.id.editSensorName_user_doorbell_setting);
		videoTimeButton = (Button) findViewById(R.id.btnVideoTime_user_doorbell_setting);
		resetText = (TextView) findViewById(R.id.txtReset_user_doorbell_setting);
		relayButton = (ImageButton) findViewById(R.id.btnRelaysec_user_doorbell_setting);
		RelativeLayout motionSensorLayout = (RelativeLayout) findViewById(R.id.rlayoutMontionSensor_user_doorbell_setting);
		
		sensorNameEdit.setMaxByteLength(31);
		// GONE removes the motion row from the layout entirely, while the INVISIBLE setup icon
		// below still takes up its space.
		motionSensorLayout.setVisibility(View.GONE);

		setupView.setVisibility(View.INVISIBLE);

		deviceStore = new AppSettings(getApplicationContext());

		if (kind == 0) {
			deviceSettings = new BoxInfo();
		}
		else {
			// Stored settings are looked up by the serial pair of the snapshot copy, which holds
			// the same values as device at this point.
			deviceSettings = deviceStore.getDevice(originalDevice.serialHigh, originalDevice.serialLow);
		}

		changed = false;
		originalVideoStart = deviceSettings.videoStandTime;
		videoReturned = false;

		updateViews();

		backView.setClickable(true);
		backView.setOnClickListener(clickListener);
		homeView.setClickable(true);
		homeView.setOnClickListener(clickListener);
		videoTimeButton.setOnClickListener(clickListener);
		relayButton.setClickable(true);
		relayButton.setOnClickListener(clickListener);
	}

	/**
	 * Pushes deviceSettings and device into the widgets. Video times other than 0, 5, 10, 15, 20,
	 * 25 and 30 fall to the default branch, so a stored 7 shows the same label as 255. A rankAh of
	 * 0 shows the reset_0 text; any other value is appended through Byte.toString, which prints
	 * the signed byte.
	 */
	final void updateViews() {
		notDisturbToggle.setChecked(deviceSettings.notDisturb > 0);
		
		switch (deviceSettings.videoStandTime) {
			case 0:
				videoTimeButton.setText(getString(R.string.act_user_doorbell_setting_videotime_0));
				break;
			case 5:
				videoTimeButton.setText(getString(R.string.act_user_doorbell_setting_videotime_5));
				break;
			case 10:
				videoTimeButton.setText(getString(R.string.act_user_doorbell_setting_videotime_10));
				break;
			case 15:
				videoTimeButton.setText(getString(R.string.act_user_doorbell_setting_videotime_15));
				break;
			case 20:
				videoTimeButton.setText(getString(R.string.act_user_doorbell_setting_videotime_20));
				break;

			case 25:
				videoTimeButton.setText(getString(R.string.act_user_doorbell_setting_videotime_25));
				break;

			case 30:
				videoTimeButton.setText(getString(R.string.act_user_doorbell_setting_videotime_30));
				break;

			default:
				videoTimeButton.setText(getString(R.string.act_user_doorbell_setting_videotime_255));
				break;
		}
		notificationToggle.setChecked(device.modeZ > 0);
		motionToggle.setChecked(device.statusAa > 0);
		linkToggle.setChecked(device.statusAb > 0);
		if (device.statusAb == 0) {}
		sensorNameEdit.setText(device.textAd);
		if (device.rankAh == (byte) 0) {
			resetText.setText(getString(R.string.act_user_overheaddoor2_setting_reset) + " "+ getString(R.string.act_user_overheaddoor2_setting_reset_0));
		} else {
			resetText.setText(getString(R.string.act_user_overheaddoor2_setting_reset) + " "+ Byte.toString(device.rankAh));
		}
	}

	// Packs the serial code into the payload, least significant byte first
	final void sendCommand(long serialCode) {
		FrameBlock command;
		
		command = new FrameBlock();
		command.sequence = 122;
		command.subtype = 8;
		// Example: serialCode 0x0102030405060708 gives payload[0] = 0x08, payload[1] = 0x07, and
		// so on up to payload[7] = 0x01.
		command.payload[0] = (byte)(serialCode & 0xFF);
		command.payload[1] = (byte)((serialCode >> 8) & 0xFF);
		command.payload[2] = (byte)((serialCode >> 16) & 0xFF);
		command.payload[3] = (byte)((serialCode >> 24) & 0xFF);
		command.payload[4] = (byte)((serialCode >> 32) & 0xFF);
		command.payload[5] = (byte)((serialCode >> 40) & 0xFF);
		command.payload[6] = (byte)((serialCode >> 48) & 0xFF);
		command.payload[7] = (byte)((serialCode >> 56) & 0xFF);
		
		// A fresh ChannelSettings is built for each send instead of reusing node.
		ChannelSettings keepAliveSettings = new ChannelSettings();
		NetServiceClient client = NetServiceClient.getInstance();
		client.sendData(command.toBytes(), keepAliveSettings, 2);
	}

   @Override
   public void onBackPressed() {
	   // A KIND 0 screen has nothing to save, so back exits at once. With a non-zero kind and a
	   // null device, the press does nothing.
	   if (kind == 0) {
		   super.onBackPressed();
	   }
	   else if (device != null) {
		   // Only notDisturb and the video time are checked against their loaded values here. The
		   // toggles and name below are written into device and judged by matchesKind instead.
		   if (notDisturbToggle.isChecked() && deviceSettings.notDisturb == 0) changed = true;
		   if (!notDisturbToggle.isChecked() && deviceSettings.notDisturb != 0) changed = true;
		   if (deviceSettings.videoStandTime != originalVideoStart) changed = true;
		   device.modeZ = notificationToggle.isChecked() ? (byte) 1 : (byte) 0;
		   device.statusAa = motionToggle.isChecked() ? (byte) 1 : (byte) 0;
		   device.statusAb = linkToggle.isChecked() ? (byte) 1 : (byte) 0;
		   device.textAd = sensorNameEdit.getText().toString().trim();
		   
		   // If matchesKind accepts device against the snapshot, a dialog appears only when
		   // changed is set (discard or cancel); otherwise back exits. If it rejects, a dialog
		   // always appears: save or cancel when changed is set, save or discard when it is not.
		   if (device.matchesKind(originalDevice, originalDevice.serialCode)) {
			   if (changed) {
				   changed = false;
				   dialogHelper.setNegativeListener(discardListener);
				   dialogHelper.setPositiveListener(cancelListener);
				   dialogHelper.showAlert(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));				   
			   }
			   else super.onBackPressed();
		   }
		   else {
		   	if (changed) {
		   		changed = false;
				   dialogHelper.setNegativeListener(saveListener);
				   dialogHelper.setPositiveListener(cancelListener);
				   dialogHelper.showAlert(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));		   			
		   	}
		   	else {
		   		dialogHelper.setNegativeListener(saveListener);
				   dialogHelper.setPositiveListener(discardListener);
				   dialogHelper.showAlert(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));		   			
		   	}
		   }
	   }
   }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (orientation != newConfig.orientation) {

			switch (orientation = newConfig.orientation) {
				case Configuration.ORIENTATION_LANDSCAPE:
					break;

				case Configuration.ORIENTATION_PORTRAIT:
					break;

				default:
					break;
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A second onStart with the flag still set closes this screen and reports -77 to the
		// caller.
		if (started) {
			setResult(-77);
			finish();
		}
		else
			started = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		receiver.register();
		// Connects with the single serial taken from serialLow and with both listeners. This is
		// paired with release() in onPause under the same kind check.
		if (kind != 0) {
			long [] serialCodes = new long[1];
			serialCodes[0] = device.serialLow;
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, serialCodes, deviceListener, videoListener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pause tear-down: hide any loading dialog, mark paused, interrupt a live worker thread,
		// release the connection, unregister the receiver, then stop the poller.
		dialogHelper.dismissLoading();
		paused = true;

		if (worker != null && worker.isAlive()) worker.interrupt();
		if (kind != 0) NetServiceClient.getInstance().release();
		receiver.unregister();
		
		if (poller != null) {
			// The poller is nulled after stopping, so the null check skips it on a later pause.
			poller.stop();
			poller = null;
		}
		
		dialogHelper.reset();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// deviceStore is opened in onCreate and closed only here.
		if (deviceStore != null) deviceStore.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A -77 from a child screen closes this one too and passes -77 further up. Any other
		// result clears started, so the next onStart does not close the screen.
		if (resultCode == -77) {
			setResult(-77);
			finish();
		}
		else {
			started = false;

			// For request 62 with RESULT_OK and data, the VIDEOSTART extra replaces
			// videoStandTime, falling back to 255 when the extra is absent. The button text is
			// then refreshed, and onBackPressed later sees the difference from originalVideoStart.
			if (requestCode == 62) {
				if (resultCode == RESULT_OK) {
					if (data != null) {
						deviceSettings.videoStandTime = data.getIntExtra("VIDEOSTART", 255);
						updateVideoTimeText();
					}
				}
				
				videoReturned = true;
			}
		}
	}

	/**
	 * Uses the same value-to-label mapping as updateViews but touches only the button. For
	 * example, a returned 255 or any unlisted value shows the 255 label.
	 */
	private void updateVideoTimeText() {
		switch (deviceSettings.videoStandTime) {
			case 0:
				videoTimeButton.setText(getString(R.string.act_user_doorbell_setting_videotime_0));
				break;
			case 5:
				videoTimeButton.setText(getString(R.string.act_user_doorbell_setting_videotime_5));
				break;
			case 10:
				videoTimeButton.setText(getString(R.string.act_user_doorbell_setting_videotime_10));
				break;
			case 15:
				videoTimeButton.setText(getString(R.string.act_user_doorbell_setting_videotime_15));
				break;
			case 20:
				videoTimeButton.setText(getString(R.string.act_user_doorbell_setting_videotime_20));
				break;

			case 25:
				videoTimeButton.setText(getString(R.string.act_user_doorbell_setting_videotime_25));
				break;

			case 30:
				videoTimeButton.setText(getString(R.string.act_user_doorbell_setting_videotime_30));
				break;

			default:
				videoTimeButton.setText(getString(R.string.act_user_doorbell_setting_videotime_255));
				break;
		}
	}

	/**
	 * Refreshes only the reset line from device.rankAh, using the same zero rule as updateViews.
	 */
	final void updateResetText() {
		if (device.rankAh == (byte) 0) {
			resetText.setText(getString(R.string.act_user_overheaddoor2_setting_reset) + " "+ getString(R.string.act_user_overheaddoor2_setting_reset_0));
		} else {
			resetText.setText(getString(R.string.act_user_overheaddoor2_setting_reset) + " "+ Byte.toString(device.rankAh));
		}
	}
}
