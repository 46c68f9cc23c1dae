/*
 * Edits the name and restore time of one relay in a device record passed in as DEVICE; the
 * DEVICE_NO extra (1 to 5) picks the relay. onCreate fills the name field and the spinner through
 * applyDeviceValues. Back reads them again and returns RESULT_CANCELED when nothing differs, or
 * RESULT_OK with the updated record in a DEVICE extra otherwise. For a KIND other than 0, the
 * screen holds a connection through the shared NetServiceClient from onResume until onPause. It
 * finishes with -77 when onStart runs again without an activity result in between, and it passes
 * result codes of -77 or lower up to its caller.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.widget.EditTextByteLength;

/**
 * ホーム見守り箱リレー設定の設定画面です。<br>
 * 
 * 
 * 
 */
public class ActivityUserHomeGuardBoxSettingRelay extends Activity {
	
	/**
	 * Record whose relay fields this screen reads and, on a change, overwrites before returning
	 * it. It is never null after onCreate.
	 */
	DeviceRecord device;
	
	//復帰したかどうかのフラグ
	private boolean started;

	// 画面の向き
	private int lastOrientation = -1;
	
	/** ダイアログ * */
	DialogManager dialog;
		
	// フォアグランドレシーバー
	private Receive_Foreground foregroundReceiver;

	/**
	 * NODE and KIND extras used for the connection in onResume. A KIND of 0 means no connection.
	 */
	ChannelSettings node;
	int kind;
	
	//　リレーno(1-5)
	private int deviceNo;
	
	//　リレー名
	EditTextByteLength nameText;
	//　復帰時間
	Spinner restoreTimeSpinner;
	//　リレーオンのトリガ設定
	ToggleButton triggerOnToggle;
	//　リレーオフのトリガ設定
	ToggleButton triggerOffToggle;
	
	/**
	 * Receive callback passed to connect in onResume. No connection callback is given.
	 */
	DataListener deviceStateListener = new RelayRecvListener(this);

	
	
	/**
	 * Attached only to the back image in onCreate.
	 */
	View.OnClickListener clickListener = new RelayClickListener(this);
			    
	/**
	 * Set on the dialog's negative button in onCreate.
	 */
	DialogInterface.OnClickListener dialogListener = new RelayExitListener(this);

	
	/**
	 * デバイス、デバイスNoの値をViewに適用します。
	 */
	private void applyDeviceValues(){
		// Only DEVICE_NO 1 to 5 change the views. Any other value, including the default 0, leaves
		// them as the layout set them.
		switch (deviceNo) {
		case 1:
			nameText.setText(device.relayName1);
			// Same restore-time mapping as the settings screen: 1, 3, 5 and 10 become positions 0
			// to 3, and anything else becomes position 4.
			switch (device.relay1RestoreTime) {
			case 1:	restoreTimeSpinner.setSelection(0); break;
			case 3: restoreTimeSpinner.setSelection(1); break;
			case 5: restoreTimeSpinner.setSelection(2); break;
			case 10: restoreTimeSpinner.setSelection(3); break;
			default: restoreTimeSpinner.setSelection(4); break;
			}
			break;
		case 2:
			nameText.setText(device.relayName2);
			switch (device.relay2RestoreTime) {
			case 1:	restoreTimeSpinner.setSelection(0); break;
			case 3: restoreTimeSpinner.setSelection(1); break;
			case 5: restoreTimeSpinner.setSelection(2); break;
			case 10: restoreTimeSpinner.setSelection(3); break;
			default: restoreTimeSpinner.setSelection(4); break;
			}
			break;
		case 3:
			nameText.setText(device.relayName3);
			switch (device.relay3RestoreTime) {
			case 1:	restoreTimeSpinner.setSelection(0); break;
			case 3: restoreTimeSpinner.setSelection(1); break;
			case 5: restoreTimeSpinner.setSelection(2); break;
			case 10: restoreTimeSpinner.setSelection(3); break;
			default: restoreTimeSpinner.setSelection(4); break;
			}
			break;
		case 4:
			nameText.setText(device.relayName4);
			switch (device.relay4RestoreTime) {
			case 1:	restoreTimeSpinner.setSelection(0); break;
			case 3: restoreTimeSpinner.setSelection(1); break;
			case 5: restoreTimeSpinner.setSelection(2); break;
			case 10: restoreTimeSpinner.setSelection(3); break;
			default: restoreTimeSpinner.setSelection(4); break;
			}
			break;
		case 5:
			nameText.setText(device.relayName5);
			switch (device.relay5RestoreTime) {
			case 1:	restoreTimeSpinner.setSelection(0); break;
			case 3: restoreTimeSpinner.setSelection(1); break;
			case 5: restoreTimeSpinner.setSelection(2); break;
			case 10: restoreTimeSpinner.setSelection(3); break;
			default: restoreTimeSpinner.setSelection(4); break;
			}
			break;
		}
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

		// Any result code of -77 or lower is passed on unchanged, and this screen closes.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();

			return;
		}

		// Clearing started keeps onStart from treating the return from a child screen as a return
		// from the background.
		started = false;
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
		String name = nameText.getText().toString();
		
		// Position 4, the last entry, and no selection both leave restoreTime at 0. A stored time
		// outside 1, 3, 5 and 10 shows as position 4, reads back as 0, and so counts as a change
		// unless it was 0.
		int restoreTime = 0;
		switch (restoreTimeSpinner.getSelectedItemPosition()) {
			case 0: restoreTime = 1; break;
			case 1: restoreTime = 3; break;
			case 2: restoreTime = 5; break;
			case 3: restoreTime = 10; break;
		}
		
		// Starts as true, so a deviceNo outside 1 to 5 always counts as changed.
		boolean screenSettingChanged = true;
		switch (deviceNo){
			case 1:
				if(name.equals(device.relayName1) && restoreTime == device.relay1RestoreTime){
					screenSettingChanged = false;
				}
				break;
			case 2:
				if(name.equals(device.relayName2) && restoreTime == device.relay2RestoreTime){
					screenSettingChanged = false;
				}
				break;
			case 3:
				if(name.equals(device.relayName3) && restoreTime == device.relay3RestoreTime){
					screenSettingChanged = false;
				}
				break;
			case 4:
				if(name.equals(device.relayName4) && restoreTime == device.relay4RestoreTime){
					screenSettingChanged = false;
				}
				break;
			case 5:
				if(name.equals(device.relayName5) && restoreTime == device.relay5RestoreTime){
					screenSettingChanged = false;
				}
				break;
			
		}
		
		// Unchanged: the record is not returned.
		if(screenSettingChanged == false){
			//変更した所はなし
			setResult(RESULT_CANCELED);
			finish();
		}else{
			switch (deviceNo){
			case 1:
				device.relayName1 = name;
				// The byte cast loses nothing, since restoreTime can only be 0, 1, 3, 5 or 10.
				device.relay1RestoreTime = (byte) restoreTime;
				break;
			case 2:
				device.relayName2 = name;
				device.relay2RestoreTime = (byte) restoreTime;
				break;
			case 3:
				device.relayName3 = name;
				device.relay3RestoreTime = (byte) restoreTime;
				break;
			case 4:
				device.relayName4 = name;
				device.relay4RestoreTime = (byte) restoreTime;
				break;
			case 5:
				device.relayName5 = name;
				device.relay5RestoreTime = (byte) restoreTime;
				break;
			}
			
			// The whole record goes back in the DEVICE extra, which the settings screen's
			// onActivityResult copies into its own device for request 62. With a deviceNo outside
			// 1 to 5, the record comes back unmodified but still with RESULT_OK.
			Intent intent = new Intent();
			intent.putExtra("DEVICE", device);
			setResult(RESULT_OK, intent);
			finish();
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
		setContentView(R.layout.activity_user_homeguardbox_setting_relay);
		
		
		// 引数取得
		node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		// KIND and DEVICE_NO default to 0 when missing.
		kind = getIntent().getIntExtra("KIND", 0);
		// デバイス
		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
		//リレーno
		deviceNo = getIntent().getIntExtra("DEVICE_NO", 0);

		
		// A missing DEVICE extra gives an empty record, so the views and back handling never see
		// null.
		if (device == null) {
			device = new DeviceRecord();
		}
		
		nameText = (EditTextByteLength) findViewById(R.id.editName_user_homeguardbox_setting_relay);
		restoreTimeSpinner = (Spinner) findViewById(R.id.spinRestoreTime_user_homeguardbox_setting_relay);
		triggerOnToggle = (ToggleButton) findViewById(R.id.togglebtnTriggleOn_user_homeguardbox_setting_relay);
		triggerOffToggle = (ToggleButton) findViewById(R.id.togglebtnTriggleOff_user_homeguardbox_setting_relay);
		ImageView backBtn	 = (ImageView) findViewById(R.id.imgBack_user_homeguardbox_setting_relay);

		nameText.setMaxByteLength(31);
		
		started = false;

		// ダイアログ
		dialog = new DialogManager(this);
        dialog.setNegativeListener(dialogListener);
		
        // フォアグランドレシーバ
 		foregroundReceiver = new Receive_Foreground(this);
		
		
		// 復帰時間
		
		String[] strTimes = new String[] {"1\u79d2",
				"3\u79d2",
				"5\u79d2",
				"10\u79d2",
				getString(R.string.act_user_overheaddoor2_setting_reset_0)};
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
			   R.layout.simple_spinner_item_fix, strTimes);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		// The adapter is set before applyDeviceValues runs, so its setSelection calls have entries
		// to select.
		restoreTimeSpinner.setAdapter(adapter);
		
		//各Viewに値を適用
		applyDeviceValues();
		
		backBtn.setOnClickListener(clickListener);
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
		
		dialog.dismissLoading();

		// Releases the shared client only when onResume connected it, that is, for a KIND other
		// than 0.
		if (kind != 0) {
			// 切断
			NetServiceClient nc = NetServiceClient.getInstance();
			nc.release();
		}
		
		//フォアグランドレシーバーの解除
 		foregroundReceiver.unregister();

		//ダイアログの処理をリセット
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
		
		// フォアグランドレシーバーの登録
		foregroundReceiver.register();
		
		// Connects with serialLow as the only value. onPause drops the connection again.
		if (kind != 0) {
			// 接続
			long[] vals = new long[] {device.serialLow,
			};
			
			NetServiceClient nc = NetServiceClient.getInstance();
			nc.connect(getApplicationContext(), node, kind, vals, deviceStateListener, null);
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

		//started フラグが立っていたら
		if (started) {
			// バックグラウンドから復帰
			setResult(-77);
			// Reached when onStart runs with started still set, meaning a return from the
			// background, so the screen closes with -77 for its caller.
			finish();

			return;
		}

		//started フラグの変更
		started = true;
	}
	
}
