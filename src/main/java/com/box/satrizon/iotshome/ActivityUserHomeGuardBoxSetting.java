/*
 * Edits one device's alarm switch, the alarm toggles of its three sensor inputs, and the restore
 * times of its five relays. onCreate reads the NODE, KIND and DEVICE extras, keeps a copy of the
 * device in savedDevice, builds the relay spinners and fills every view through updateViews. For a
 * KIND other than 0, onResume connects through the shared NetServiceClient with the device's
 * serialLow and this screen's listeners, and onPause releases that connection. On back, the edited
 * device is compared with savedDevice, and the screen either closes or asks in a dialog. The
 * started flag is set in onStart and cleared in onActivityResult, so a second onStart with the
 * flag still set finishes the screen with result -77; a -77 from a child screen is passed up the
 * same way.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

/**
 * ホーム見守り箱の設定画面です。<br>
 * 
 * 
 * 
 */
public class ActivityUserHomeGuardBoxSetting extends Activity {
	
    /**
     * 操作可能なデバイスを示すコードです。
     */
	public static final short[] SUPPORTED_CODES = new short[] {
		0x1b,
		0x132,
	};
	
	/**
	 * Interrupted in onPause if it is still alive.
	 */
	Thread workerThread;
		
	/**
	 * The record being edited: updateViews reads it, and onBackPressed writes the alarm bit into
	 * it. A KIND of 0 always replaces it with a new record.
	 */
	DeviceRecord device;
	/**
	 * Baseline copy taken in onCreate, which onBackPressed compares against to decide whether
	 * anything changed.
	 */
	DeviceRecord savedDevice;
	/**
	 * Set whenever a child screen with request code 62 returns, whether or not it sent a device
	 * back.
	 */
	boolean deviceChanged;
	
	/**
	 * True from onPause until the next onResume.
	 */
	boolean paused;
	
	/**
	 * Set by the first onStart. If it is still set at a later onStart, the screen finishes with
	 * -77. onActivityResult clears it.
	 */
	private boolean started;
	
	// UI更新中か
	boolean updatingUi;
		
	
	int retryCount;
	int pollInterval;
	
	
	// 画面の向き
	private int lastOrientation = -1;
	
	/** ダイアログ * */
	DialogManager dialog;
		
	// フォアグランドレシーバー
	private Receive_Foreground foregroundReceiver;

	/**
	 * Connection settings from the NODE extra, handed to NetServiceClient.connect in onResume.
	 */
	ChannelSettings node;
	/**
	 * KIND extra. With 0, a new record is built, no connection is made, and back leaves without
	 * any comparison.
	 */
	int kind;
	
	/**
	 * Stopped and set to null in onPause, so a later pause does not stop it again.
	 */
	ConnectRetryController backgroundWorker;
	
	//　アラームトグル
	ToggleButton alertToggle;
	// 外部入力１
	TextView sensor1Text;
	// 外部入力２
	TextView sensor2Text;
	// 外部入力３
	TextView sensor3Text;
	// 外部入力１アラームトグル
	ToggleButton sensor1Toggle;
	// 外部入力２アラームトグル
	ToggleButton sensor2Toggle;
	// 外部入力３アラームトグル
	ToggleButton sensor3Toggle;
	
	// リレー出力１
	TextView relay1Text;
	// リレー出力２
	TextView relay2Text;
	// リレー出力３
	TextView relay3Text;
	// リレー出力４
	TextView relay4Text;
	// リレー出力５
	TextView relay5Text;
	
	// リレー遅延スピナー
	Spinner relay1Spinner;
	// リレー遅延スピナー
	Spinner relay2Spinner;
	// リレー遅延スピナー
	Spinner relay3Spinner;
	// リレー遅延スピナー
	Spinner relay4Spinner;
	// リレー遅延スピナー
	Spinner relay5Spinner;
	
	/**
	 * Receive and connection callbacks that onResume passes to NetServiceClient.connect.
	 */
	DataListener deviceStateListener = new BoxRecvListener(this);
	ConnectListener deviceUpdateListener = new BoxConnectCallback(this);
	    
	/**
	 * One click handler is shared by the back and home images, all nine row layouts and the three
	 * sensor toggles.
	 */
	View.OnClickListener clickListener = new SettingClickListener2(this);
	
    /**
     * Shared by all five relay spinners.
     */
    AdapterView.OnItemSelectedListener itemSelectedListener = new SettingSpinnerListener(this);
	    
    /**
     * Set on the dialog's negative button in onCreate. onBackPressed sets changeListener on the
     * negative button and cancelListener on the positive button when the device was changed.
     */
    DialogInterface.OnClickListener confirmListener = new ExitDialogListener2(this);
	DialogInterface.OnClickListener changeListener = new RetryDialogListener(this);
	DialogInterface.OnClickListener cancelListener = new CancelDialogListener(this);
	
	TimeoutListener valueChangeListener = new SettingTimeoutListener2(this);
	
	Runnable refreshTask = new SettingPollTask(this);

	
	// イベントハンドラー
    @SuppressLint("HandlerLeak")
	Handler handler = new SettingHandler2(this);
		
	
	/**
	 * ViewをDeviceに合わせて更新します。
	 */
	final void updateViews() {
		// Does nothing while device is null, and then also leaves updatingUi untouched.
		if (device != null) {
			// The flag is true only while the views are being set from device, so code that checks
			// updatingUi can tell these changes from the user's.
			updatingUi = true;

			// Bit 0x80 of alertFlags drives the alarm toggle directly.
			if ((device.alertFlags & 0x80) > 0) {
				alertToggle.setChecked(true);
			} else {
				alertToggle.setChecked(false);
			}

			// The sensor bits are inverted: a set bit unchecks the toggle. For alertFlags 0x81,
			// the alarm toggle is on, sensor 1 is off, and sensors 2 and 3 are on.
			if ((device.alertFlags & 0x1) > 0) {
				sensor1Toggle.setChecked(false);
			} else {
				sensor1Toggle.setChecked(true);
			}
			if ((device.alertFlags & 0x2) > 0) {
				sensor2Toggle.setChecked(false);
			} else {
				sensor2Toggle.setChecked(true);
			}
			if ((device.alertFlags & 0x4) > 0) {
				sensor3Toggle.setChecked(false);
			} else {
				sensor3Toggle.setChecked(true);
			}

			// Restore times 1, 3, 5 and 10 map to spinner positions 0 to 3. Any other value, such
			// as 0, selects position 4, the last entry of the adapter built in onCreate. Relays 2
			// to 5 use the same mapping.
			switch (device.relay1RestoreTime) {
			case 1:	relay1Spinner.setSelection(0); break;
			case 3: relay1Spinner.setSelection(1); break;
			case 5: relay1Spinner.setSelection(2); break;
			case 10: relay1Spinner.setSelection(3); break;
			default: relay1Spinner.setSelection(4); break;
			}

			switch (device.relay2RestoreTime) {
			case 1:	relay2Spinner.setSelection(0); break;
			case 3: relay2Spinner.setSelection(1); break;
			case 5: relay2Spinner.setSelection(2); break;
			case 10: relay2Spinner.setSelection(3); break;
			default: relay2Spinner.setSelection(4); break;
			}

			switch (device.relay3RestoreTime) {
			case 1:	relay3Spinner.setSelection(0); break;
			case 3: relay3Spinner.setSelection(1); break;
			case 5: relay3Spinner.setSelection(2); break;
			case 10: relay3Spinner.setSelection(3); break;
			default: relay3Spinner.setSelection(4); break;
			}

			switch (device.relay4RestoreTime) {
			case 1:	relay4Spinner.setSelection(0); break;
			case 3: relay4Spinner.setSelection(1); break;
			case 5: relay4Spinner.setSelection(2); break;
			case 10: relay4Spinner.setSelection(3); break;
			default: relay4Spinner.setSelection(4); break;
			}

			switch (device.relay5RestoreTime) {
			case 1:	relay5Spinner.setSelection(0); break;
			case 3: relay5Spinner.setSelection(1); break;
			case 5: relay5Spinner.setSelection(2); break;
			case 10: relay5Spinner.setSelection(3); break;
			default: relay5Spinner.setSelection(4); break;
			}


			// 名前
			sensor1Text.setText(device.guardSensorName1);
			// Names are shown as stored in the record; the user does not edit them here.
			sensor2Text.setText(device.guardSensorName2);
			sensor3Text.setText(device.guardSensorName3);
			relay1Text.setText(device.relayName1);
			relay2Text.setText(device.relayName2);
			relay3Text.setText(device.relayName3);
			relay4Text.setText(device.relayName4);
			relay5Text.setText(device.relayName5);

			updatingUi = false;
		}
	}
	
	/**
	 * デバイスIDを送信します。<br>
	 * <br>
	 * 
	 * @param deviceId デバイスID
	 */
	final void sendDeviceId(long deviceId) {
		// 送信パケット
		FrameBlock frame = new FrameBlock();
		// The frame carries the id in payload bytes 0 to 7, lowest byte first. For deviceId
		// 0x0102, payload[0] is 0x02, payload[1] is 0x01, and payload[2] to payload[7] are 0.
		frame.sequence = 0x7a;
		frame.subtype = 0x08;
		
		// リトルエンディアンで8バイト格納
		frame.payload[0] = (byte) (deviceId & 0xff);
		frame.payload[1] = (byte) ((deviceId >> 8) & 0xff);
		frame.payload[2] = (byte) ((deviceId >> 16) & 0xff);
		frame.payload[3] = (byte) ((deviceId >> 24) & 0xff);
		frame.payload[4] = (byte) ((deviceId >> 32) & 0xff);
		frame.payload[5] = (byte) ((deviceId >> 40) & 0xff);
		frame.payload[6] = (byte) ((deviceId >> 48) & 0xff);
		frame.payload[7] = (byte) ((deviceId >> 56) & 0xff);
		
		
		// モジュールへ送信
		ChannelSettings s = new ChannelSettings();
		// Sent through the shared client instance with a new ChannelSettings rather than node.
		NetServiceClient nc = NetServiceClient.getInstance();
		nc.sendData(frame.toBytes(), s, 2);
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	/**
	 * 子画面から戻ったときの処理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A -77 from a child screen is passed on to this screen's caller, and this screen closes
		// as well.
		if (resultCode == -77) {
			setResult(-77);
			finish();

			return;
		}

		// Clearing started keeps onStart from treating this return from a child screen as a return
		// from the background.
		started = false;

		// For request 62, a returned DEVICE extra is copied into device in place. savedDevice
		// keeps the onCreate values, so onBackPressed will see the edit as a change.
		if (requestCode == 62) {
			if (resultCode == RESULT_OK && data != null) {
				DeviceRecord device2 = (DeviceRecord) data.getSerializableExtra("DEVICE");
				device.copyFrom(device2);
			}
			deviceChanged = true;
			updateViews();
		}
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	/**
	 * バックボタン処理
	 */
	@Override
	public void onBackPressed() {
		// A new record (KIND 0) leaves with no comparison and no dialog.
		if(kind == 0){
			super.onBackPressed();
			return;
		}
		
		// Back is ignored while device is null.
		if (device == null) {
			return;
		}
		
		// アラーム設定
		if (alertToggle.isChecked()) {
			// The alarm toggle is written into bit 0x80 before the comparison, so switching the
			// alarm counts as a change.
			device.alertFlags |= 0x80;
		} else {
			device.alertFlags &= ~0x80;
		}
		
		// A match with savedDevice, checked through matchesKind with savedDevice.serialCode,
		// leaves the screen normally.
		if(device.matchesKind(savedDevice, savedDevice.serialCode)){
			super.onBackPressed();
		}
		else{
			// 変更されている場合の処理
			dialog.setNegativeListener(changeListener);
			// On a change, the dialog's buttons get the change and cancel listeners, in place of
			// the confirmListener set in onCreate.
			dialog.setPositiveListener(cancelListener);
			dialog.showAlert(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
		}
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	/**
	 * 画面回転時の処理
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Only the last orientation is recorded; neither orientation case does anything.
		if (lastOrientation == newConfig.orientation) {
			return;
		}
		
		switch (newConfig.orientation) {
	      case Configuration.ORIENTATION_LANDSCAPE:
	         break;
	         
	      case Configuration.ORIENTATION_PORTRAIT:
	         break;
		}

		
		lastOrientation = newConfig.orientation;
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	/**
	 * 初期化。<br>
	 * onCreateの時点ではスレッドは起動しない。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_homeguardbox_setting);
		
		Logger.log("ActivityUserHomeGuardBoxSetting", "onCreate");
		
		// ダイアログ
		dialog = new DialogManager(this);
        // The dialog starts with confirmListener on its negative button.
        dialog.setNegativeListener(confirmListener);
		
        // フォアグランドレシーバ
 		foregroundReceiver = new Receive_Foreground(this);
		
		
		// 引数取得
		node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		// KIND defaults to 0 when the extra is missing.
		kind = getIntent().getIntExtra("KIND", 0);
		// デバイス
		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");

		// KIND 0 ignores any DEVICE extra and starts from a new record with relay 2 set to 5 and
		// relay 3 set to 10. The other relays keep the record's defaults.
		if (kind == 0) {
			// 新規登録
			device = new DeviceRecord();
			device.relay2RestoreTime = 0x5;
			device.relay3RestoreTime = 0xa;
		}
		
		if (device != null) {
			// Because savedDevice is a copy, later edits to device do not move the baseline that
			// onBackPressed compares against.
			savedDevice = device.copy();
		}
			
		
		started = false;
		updatingUi = false;

		
		ImageView backBtn = (ImageView) findViewById(R.id.imgBack_user_homeguardbox_setting);
		ImageView homeBtn = (ImageView) findViewById(R.id.imgHome_user_homeguardbox_setting);
		LinearLayout layoutSensor1 = (LinearLayout) findViewById(R.id.llayoutSensor1_user_homeguardbox_setting);
		LinearLayout layoutSensor2 = (LinearLayout) findViewById(R.id.llayoutSensor2_user_homeguardbox_setting);
		LinearLayout layoutSensor3 = (LinearLayout) findViewById(R.id.llayoutSensor3_user_homeguardbox_setting);
		LinearLayout layoutRelay1 = (LinearLayout) findViewById(R.id.llayoutRelay1_user_homeguardbox_setting);
		LinearLayout layoutRelay2 = (LinearLayout) findViewById(R.id.llayoutRelay2_user_homeguardbox_setting);
		LinearLayout layoutRelay3 = (LinearLayout) findViewById(R.id.llayoutRelay3_user_homeguardbox_setting);
		LinearLayout layoutRelay4 = (LinearLayout) findViewById(R.id.llayoutRelay4_user_homeguardbox_setting);
		LinearLayout layoutRelay5 = (LinearLayout) findViewById(R.id.llayoutRelay5_user_homeguardbox_setting);
		LinearLayout layoutCamera = (LinearLayout) findViewById(R.id.llayoutCamera_user_homeguardbox_setting);
		
		alertToggle = (ToggleButton) findViewById(R.id.togglebtnAlert_user_homeguardbox_setting);
		sensor1Text = (TextView) findViewById(R.id.txtSensor1_user_homeguardbox_setting);
		sensor2Text = (TextView) findViewById(R.id.txtSensor2_user_homeguardbox_setting);
		sensor3Text = (TextView) findViewById(R.id.txtSensor3_user_homeguardbox_setting);
		sensor1Toggle = (ToggleButton) findViewById(R.id.togglebtnSensor1_user_homeguardbox_setting);
		sensor2Toggle = (ToggleButton) findViewById(R.id.togglebtnSensor2_user_homeguardbox_setting);
		sensor3Toggle = (ToggleButton) findViewById(R.id.togglebtnSensor3_user_homeguardbox_setting);
		
		relay1Text = (TextView) findViewById(R.id.txtRelay1_user_homeguardbox_setting);
		relay2Text = (TextView) findViewById(R.id.txtRelay2_user_homeguardbox_setting);
		relay3Text = (TextView) findViewById(R.id.txtRelay3_user_homeguardbox_setting);
		relay4Text = (TextView) findViewById(R.id.txtRelay4_user_homeguardbox_setting);
		relay5Text = (TextView) findViewById(R.id.txtRelay5_user_homeguardbox_setting);
		
		relay1Spinner = (Spinner) findViewById(R.id.spinRelay1_user_homeguardbox_setting);
		relay2Spinner = (Spinner) findViewById(R.id.spinRelay2_user_homeguardbox_setting);
		relay3Spinner = (Spinner) findViewById(R.id.spinRelay3_user_homeguardbox_setting);
		relay4Spinner = (Spinner) findViewById(R.id.spinRelay4_user_homeguardbox_setting);
		relay5Spinner = (Spinner) findViewById(R.id.spinRelay5_user_homeguardbox_setting);
		
		
		// バージョン
		TextView txtVersion = (TextView) findViewById(R.id.txtVersion_homeguardbox_setting);
		// Shows the device's rawDate bytes as trimmed text after the version label.
		txtVersion.setText(getString(R.string.act_user_version_ver) + "\t" + NetworkUtils.bytesToStringTrimmed(device.rawDate));
		
		
		deviceChanged = false;
		
		
		String[] strTimes = new String[] {"1\u79d2",
				"3\u79d2",
				"5\u79d2",
				"10\u79d2",
				getString(R.string.act_user_overheaddoor2_setting_reset_0)};
		
		// The five entries line up with positions 0 to 4 used by updateViews. One adapter serves
		// all five relay spinners.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
			   R.layout.simple_spinner_item_fix, strTimes);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		relay1Spinner.setAdapter(adapter);
		relay2Spinner.setAdapter(adapter);
		relay3Spinner.setAdapter(adapter);
		relay4Spinner.setAdapter(adapter);
		relay5Spinner.setAdapter(adapter);
		
		
		// The views are filled before any listener below is attached.
		updateViews();

		backBtn.setClickable(true);
		backBtn.setOnClickListener(clickListener);
		homeBtn.setClickable(true);
		homeBtn.setOnClickListener(clickListener);
		layoutSensor1.setClickable(true);
		layoutSensor1.setOnClickListener(clickListener);
		layoutSensor2.setClickable(true);
		layoutSensor2.setOnClickListener(clickListener);
		layoutSensor3.setClickable(true);
		layoutSensor3.setOnClickListener(clickListener);
		layoutRelay1.setClickable(true);
		layoutRelay1.setOnClickListener(clickListener);
		layoutRelay2.setClickable(true);
		layoutRelay2.setOnClickListener(clickListener);
		layoutRelay3.setClickable(true);
		layoutRelay3.setOnClickListener(clickListener);
		layoutRelay4.setClickable(true);
		layoutRelay4.setOnClickListener(clickListener);
		layoutRelay5.setClickable(true);
		layoutRelay5.setOnClickListener(clickListener);
		layoutCamera.setClickable(true);
		layoutCamera.setOnClickListener(clickListener);
	
		sensor1Toggle.setOnClickListener(clickListener);
		sensor2Toggle.setOnClickListener(clickListener);
		sensor3Toggle.setOnClickListener(clickListener);
		
		relay1Spinner.setOnItemSelectedListener(itemSelectedListener);
		relay2Spinner.setOnItemSelectedListener(itemSelectedListener);
		relay3Spinner.setOnItemSelectedListener(itemSelectedListener);
		relay4Spinner.setOnItemSelectedListener(itemSelectedListener);
		relay5Spinner.setOnItemSelectedListener(itemSelectedListener);
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	/**
	 * 終了処理
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	/**
	 * 一時停止時の処理
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		
		// Closes any loading dialog before the screen leaves the foreground.
		dialog.dismissLoading();
		
		paused = true;

		// Stops the worker thread if it is still running.
		if (workerThread != null && workerThread.isAlive()) {
			workerThread.interrupt();
		}
		
		// Only a screen with a KIND other than 0 releases the shared client, matching the connect
		// in onResume.
		if (kind != 0) {
			// 切断
			NetServiceClient nc = NetServiceClient.getInstance();
			nc.release();
		}
		
		// フォアグランドレシーバー
 		foregroundReceiver.unregister();

 		if (backgroundWorker != null) {
			backgroundWorker.stop();
			backgroundWorker = null;
		}
		
		// Resets the dialog state last, after the connection and receiver are torn down.
		dialog.reset();
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	/**
	 * 再開時の処理
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		
		paused = false;
		

		// フォアグランドレシーバー
		foregroundReceiver.register();
		
		// Connects with serialLow as the only value. onPause drops the connection again.
		if (kind != 0) {
			// 接続
			long[] vals = new long[] {device.serialLow,
			};
			
			NetServiceClient nc = NetServiceClient.getInstance();
			nc.connect(getApplicationContext(), node, kind, vals, deviceStateListener, deviceUpdateListener);
		}
	}
	
	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	/**
	 * 開始時の処理
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// A second onStart with started still set means the screen came back from the background
		// without a child result, so it closes with -77.
		if (started) {
			// バックグラウンドから復帰
			setResult(-77);
			finish();

			return;
		}

		started = true;
	}
	
}
