package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.DeviceState;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.LoginReply2;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Setup screen for choosing the Wi-Fi network and password a device will use. It edits settingPack
 * in place, using primaryStatus when lastTarget.mode is 2 and primaryKeys otherwise.
 */
public class ActivitySetupSetAP extends Activity {
	private int lastOrientation = -1;
	ChannelSettings node;
	int kind;
	DeviceState settingPack;
	ArrayList<LoginReply2> apList;
	boolean apEnabled;
	DialogManager dialog;

	LinearLayout wifiLayout;
	ImageView nextImage;

	Button wifiButton;
	EditTextByteLength passwordEdit;
	CheckBox lanEnableCheck;
	CheckBox wifiEnableCheck;
	CheckBox showPassCheck;

	DataListener apCallback = new ApRecvListener(this);

	ConnectListener deviceCallback = new ConnectCallback(this);

	/**
	 * Fills apList from the phone's own Wi-Fi scan. Does nothing while Wi-Fi is off, and keeps the
	 * previous list when no results come back. startScan is asynchronous, so getScanResults
	 * returns whatever results the system already holds.
	 */
	public void scanWifi() {
		ScanResult item;
		LoginReply2 target;
		String auth;
		if (apList == null)
			apList = new ArrayList<LoginReply2>();
		WifiManager wifiManager = (WifiManager) ActivitySetupSetAP.this
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			wifiManager.startScan();
			List<ScanResult> scanResults = wifiManager.getScanResults();
			final int size = scanResults.size();
			if (size > 0) {
				apList.clear();
				for (int i = 0; i < size; i++) {
					item = scanResults.get(i);
					target = new LoginReply2();
					// SSID bytes in the platform default charset, truncated or zero-padded to
					// exactly 32 bytes.
					target.dataBytes = Arrays.copyOf(item.SSID.getBytes(), 32);
					// Signal level is bucketed into 3 down to 0. For example, -55 dBm gives 2, and
					// -100 dBm or lower gives 0.
					if (item.level > -40)
						target.valueByte = 3;
					else if (item.level > -70)
						target.valueByte = 2;
					else if (item.level > -100)
						target.valueByte = 1;
					else
						target.valueByte = 0;
					// frequency (MHz) to channel number
					if (item.frequency >= 2412 && item.frequency < 2485)
						target.typeByte = (byte) ((int) (item.frequency - 2412) / 5 + 1);
					else if (item.frequency >= 4915 && item.frequency < 4981)
						target.typeByte = (byte) ((int) (item.frequency - 4915) / 5 + 183);
					else if (item.frequency >= 5035)
						target.typeByte = (byte) ((int) (item.frequency - 5035) / 5 + 7);
					// Channel examples from the mapping above: 2437 MHz gives 6, 4920 gives 184,
					// and 5180 gives 36. Frequencies outside every listed range leave resultByte
					// as constructed.
					auth = "";
					// WPA2 must be tested before WPA, because "WPA2" also contains "WPA". When
					// both TKIP and CCMP are listed, TKIP wins. Capabilities matching none of
					// these leave auth empty.
					if (item.capabilities.contains("WPA2")) {
						auth = "WPA2PSK";
						if (item.capabilities.contains("TKIP"))
							auth += "/TKIP";
						else if (item.capabilities.contains("CCMP"))
							auth += "/AES";
					} else if (item.capabilities.contains("WPA")) {
						auth = "WPAPSK";
						if (item.capabilities.contains("TKIP"))
							auth += "/TKIP";
						else if (item.capabilities.contains("CCMP"))
							auth += "/AES";
					} else if (item.capabilities.contains("WEP")) {
						auth = "WEP";
						if (item.capabilities.contains("TKIP"))
							auth += "/TKIP";
						else if (item.capabilities.contains("CCMP"))
							auth += "/AES";
					}
					// Auth text is truncated or zero-padded to exactly 26 bytes.
					target.buffer26Bytes = Arrays.copyOf(auth.getBytes(), 26);
					String ssid = item.SSID.trim();
					// An entry is dropped when its trimmed SSID is blank, starts with
					// SIOTSetting_, or lies above 4900 MHz, so only 2.4 GHz networks reach apList.
					boolean valid = !ssid.equals("")
							&& !ssid.startsWith("SIOTSetting_")
							&& item.frequency <= 4900;
					if (valid) {
						// For a repeated SSID only the first scan entry is kept; the stored name
						// is compared with the untrimmed SSID.
						for (int j = 0; j < apList.size(); j++) {
							if (NetworkUtils.bytesToString(
									apList.get(j).dataBytes, true).equals(
									item.SSID)) {
								valid = false;
								break;
							}
						}
					}
					if (valid)
						apList.add(target);
				}
			}
		}
	}

	/**
	 * Sends a FrameBlock with sequence 0x21 and subtype 0 through the shared client; no reply is
	 * handled here.
	 */
	public void sendFrame() {
		FrameBlock frame = new FrameBlock();
		frame.sequence = 0x21;
		frame.subtype = 0;
		NetServiceClient.getInstance().sendData(frame.toBytes());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of -77 or below is passed up unchanged and this screen finishes too, so
		// the whole setup chain closes.
		if (resultCode <= -77) {
			this.setResult(resultCode);
			this.finish();
		} else if (requestCode == 40 && data != null) {
			// Request 40 returns the list as APNUM plus extras AP-0 to AP-(APNUM-1). It replaces
			// apList only when APNUM is present and not negative.
			int size = data.getExtras().getInt("APNUM", -1);
			if (size >= 0) {
				if (apList == null)
					apList = new ArrayList<LoginReply2>();
				else
					apList.clear();
				for (int i = 0; i < size; i++) {
					apList.add((LoginReply2) data.getExtras().getSerializable(
							"AP-" + i));
				}
			}
			if (resultCode == Activity.RESULT_OK) {
				// POS indexes apList as it stands after the restore above.
				int index = data.getExtras().getInt("POS", -1);
				if (index >= 0) {
					LoginReply2 ap = apList.get(index);
					String nameString = NetworkUtils.bytesToString(
							ap.dataBytes, true);
					// Names starting with SK- select mode 2. Otherwise, lastTarget.type 0 gives
					// mode 1 and any other type gives mode 3.
					if (nameString.startsWith("SK-"))
						settingPack.lastTarget.subKind = 2;
					else if (settingPack.lastTarget.kind == 0)
						settingPack.lastTarget.subKind = 1;
					else
						settingPack.lastTarget.subKind = 3;
					if (settingPack.lastTarget.subKind == 2) {
						// The AP's arrays are assigned by reference, so settingPack and apList
						// share them.
						settingPack.primaryStatus.username = ap.dataBytes;
						settingPack.primaryStatus.kind = ap.typeByte;
						settingPack.primaryStatus.token = ap.buffer26Bytes;
					} else {
						// Only the modes other than 2 set enabled and signal. primaryStream
						// follows the channel when it exists.
						settingPack.primaryKeys.enabled = 1;
						settingPack.primaryKeys.ssid = ap.dataBytes;
						settingPack.primaryKeys.channel = ap.typeByte;
						settingPack.primaryKeys.authMode = ap.buffer26Bytes;
						settingPack.primaryKeys.signalLevel = ap.valueByte;
						if (settingPack.primaryStream != null)
							settingPack.primaryStream.channel = ap.typeByte;
					}
					if (nameString.equals(""))
						wifiButton.setText("");
					else
						wifiButton.setText(nameString);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Called by the system when the device configuration changes while your
	 * activity is running. Note that this will only be called if you have
	 * selected configurations you would like to handle with the
	 * {@link android.R.attr#configChanges} attribute in your manifest. If any
	 * configuration change occurs that is not selected to be reported by that
	 * attribute, then instead of reporting it the system will stop and restart
	 * the activity (to have it launched with the new configuration).
	 * 
	 * <p>
	 * At the time that this function has been called, your Resources object
	 * will have been updated to return resource values matching the new
	 * configuration.
	 * 
	 * @param newConfig
	 *            The new device configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (lastOrientation != newConfig.orientation) {
			lastOrientation = newConfig.orientation;
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			} else {
			}
		}
	}

	/**
	 * Called when the activity is first created. This is where you should do
	 * all of your normal static set up: create views, bind data to lists, and
	 * so on. This method is passed a Bundle object containing the activity's
	 * previous state, if that state was captured.
	 * 
	 * <p>
	 * Always followed by {@link #onStart()}.
	 * 
	 * @param savedInstanceState
	 *            Bundle: object containing the activity's previous state, if
	 *            that state was captured.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setup_set_ap);
		Logger.log("ActivitySetupSetAP", "onCreate");

		this.node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		this.kind = getIntent().getIntExtra("KIND", 0);
		this.settingPack = (DeviceState) getIntent().getSerializableExtra(
				"SETTINGPACK");
		this.apList = new ArrayList<LoginReply2>();
		// Asus P022
		String manu = Build.BRAND;
		String model = Build.MODEL;
		// On an Asus P022, apEnabled stays false, so onResume and onPause skip connecting and
		// releasing the client.
		if (manu.equalsIgnoreCase("asus") && model.equalsIgnoreCase("P022"))
			this.apEnabled = false;
		else
			this.apEnabled = true;
		this.dialog = new DialogManager(this);

		LinearLayout lanLayout = (LinearLayout) this
				.findViewById(R.id.llayoutLANEnable_setup_set_ap);
		LinearLayout wifiEnableLayout = (LinearLayout) this
				.findViewById(R.id.llayoutWifiEnable_setup_set_ap);

		ImageView backButton = (ImageView) this
				.findViewById(R.id.imgBack_setup_set_ap);
		ImageView resetButton = (ImageView) this
				.findViewById(R.id.imgRefresh_setup_set_ap);
		ImageView helpButton = (ImageView) this
				.findViewById(R.id.imgHelp_setup_set_ap);

		this.wifiLayout = (LinearLayout) this
				.findViewById(R.id.llayoutWifi_setup_set_ap);
		this.nextImage = (ImageView) this
				.findViewById(R.id.imgNext_setup_set_ap);
		this.wifiButton = (Button) this.findViewById(R.id.btnWiFi_setup_set_ap);
		this.passwordEdit = (EditTextByteLength) this
				.findViewById(R.id.editPassword_setup_set_ap);
		this.lanEnableCheck = (CheckBox) this
				.findViewById(R.id.chkLANEnable_setup_set_ap);
		this.wifiEnableCheck = (CheckBox) this
				.findViewById(R.id.chkWiFiEnable_setup_set_ap);
		this.showPassCheck = (CheckBox) this
				.findViewById(R.id.chkAPShowPass_setup_set_ap);

		// The password is limited to 25 bytes.
		this.passwordEdit.setMaxByteLength(25);

		// Each creation wipes the SSID and password of the record in use and disables primaryKeys
		// and primaryFeed, so a network must be chosen again.
		if (settingPack.lastTarget.subKind == 2) {
			for (int i = 0; i < settingPack.primaryStatus.username.length; i++)
				settingPack.primaryStatus.username[i] = 0;
			for (int i = 0; i < settingPack.primaryStatus.signature.length; i++)
				settingPack.primaryStatus.signature[i] = 0;
			settingPack.primaryKeys.enabled = 0;
			settingPack.primaryFeed.enabled = 0;
		} else {
			for (int i = 0; i < settingPack.primaryKeys.ssid.length; i++)
				settingPack.primaryKeys.ssid[i] = 0;
			for (int i = 0; i < settingPack.primaryKeys.password.length; i++)
				settingPack.primaryKeys.password[i] = 0;
			settingPack.primaryKeys.enabled = 0;
			settingPack.primaryFeed.enabled = 0;
		}

		// The button text and password hint differ by mode; the LAN and Wi-Fi enable rows stay
		// hidden in both.
		if (settingPack.lastTarget.subKind == 2) {
			String nameString = NetworkUtils.bytesToString(
					settingPack.primaryStatus.username, true);
			if (nameString.equals(""))
				this.wifiButton.setText(this
						.getString(R.string.act_setup_set_ap_btnWifi));
			else
				this.wifiButton.setText(nameString);
			String passString = NetworkUtils.bytesToString(
					settingPack.primaryStatus.signature, true);
			this.passwordEdit.setHint(this
					.getString(R.string.act_setup_set_ap_edistPassword));
			this.passwordEdit.setText(passString);

			lanLayout.setVisibility(View.GONE);
			wifiEnableLayout.setVisibility(View.GONE);
			this.wifiLayout.setVisibility(View.VISIBLE);
		} else {
			String nameString = NetworkUtils.bytesToString(
					settingPack.primaryKeys.ssid, true);
			if (nameString.equals(""))
				this.wifiButton
						.setText(this
								.getString(R.string.act_setup_set_ap_btnWifi_modeAP));
			else
				this.wifiButton.setText(nameString);
			String passString = NetworkUtils.bytesToString(
					settingPack.primaryKeys.password, true);
			this.passwordEdit.setHint(this
					.getString(R.string.act_setup_set_ap_edistPassword_modeAP));
			this.passwordEdit.setText(passString);

			lanLayout.setVisibility(View.GONE);
			wifiEnableLayout.setVisibility(View.GONE);
			this.wifiLayout.setVisibility(View.VISIBLE);
		}

		backButton.setClickable(true);
		backButton.setOnClickListener(clickListener);
		this.nextImage.setClickable(true);
		this.nextImage.setOnClickListener(clickListener);
		resetButton.setClickable(true);
		resetButton.setOnClickListener(clickListener);
		helpButton.setClickable(true);
		helpButton.setOnClickListener(clickListener);
		this.wifiButton.setOnClickListener(clickListener);
		this.showPassCheck.setOnCheckedChangeListener(checkListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called when the system is about to start resuming a previous activity.
	 * This is typically used to commit unsaved changes to persistent data,
	 * stop animations and other things that may be consuming CPU, and so on. It
	 * should not perform lengthy operations to save data. The next activity is
	 * not resumed until this method returns.
	 * 
	 * <p>
	 * Followed by either {@link #onResume()} if the activity returns back to
	 * the front, or by {@link #onStop()} if it becomes invisible to the user.
	 * 
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Must match the apEnabled check in onResume, so release only follows a connect.
		if (this.apEnabled)
			NetServiceClient.getInstance().release();
	}

	/**
	 * Called when the activity will start interacting with the user. At this
	 * point your activity is at the top of the activity stack, with user input
	 * going to it.
	 * 
	 * <p>
	 * Always followed by {@link #onPause()}.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (this.apEnabled)
			NetServiceClient.getInstance().connect(
					ActivitySetupSetAP.this.getApplicationContext(), this.node,
					this.kind, this.apCallback, this.deviceCallback);
	}

	/**
	 * Called when the activity is becoming visible to the user.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	// *********************************************************************
	// 监听方法封装
	// *********************************************************************

	View.OnClickListener clickListener = new SetApClickListener(this);

	CompoundButton.OnCheckedChangeListener checkListener = new ShowPassCheckListener(this);

	DialogInterface.OnClickListener errorDialogListener = new SetApExitListener(this);

	DialogInterface.OnClickListener noTargetDialogListener = new DialogIgnoreListener(this);

	DialogInterface.OnClickListener dismissDialogListener = new DialogIgnoreListener2(this);

	DialogInterface.OnClickListener clearDialogListener = new SetApCancelListener(this);
}
