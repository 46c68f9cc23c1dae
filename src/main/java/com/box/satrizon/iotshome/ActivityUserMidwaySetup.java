/*
 * An Android screen for editing a box's wireless settings: the SSID it broadcasts (stored with an
 * "SK-" prefix), that SSID's password, the box password, and an optional upstream WiFi network
 * picked from a scan. onCreate reads the NODE and KIND extras and binds every view to one click
 * listener and one check listener. When kind is nonzero, onResume opens the shared
 * NetServiceClient connection, onPause releases it, and onStart shows a loading dialog while
 * stateFlag is 0. updateViews copies the config blocks into the views, and validateAndSave copies
 * the views back and compares each block with its saved copy to set change flags. scanWifi and
 * onActivityResult both fill apList, which validateAndSave uses to re-match the chosen network.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.LoginReply2;
import com.box.satrizon.netservice.KeyBlock;
import com.box.satrizon.netservice.StatusRecord3;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.KeyBlock2;
import com.box.satrizon.netservice.LoginReply;
import com.box.satrizon.netservice.SessionKeys;
import com.box.satrizon.netservice.CertificateBlock;
import com.box.satrizon.netservice.AuthBlock;
import com.box.satrizon.netservice.ChallengeBlock;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;
import com.box.satrizon.widget.EditTextByteLength;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityUserMidwaySetup extends Activity {
	
	/**
	 * Last orientation recorded by onConfigurationChanged; -1 means none has been recorded yet.
	 */
	private int pendingOrientation = -1;
	
	/**
	 * Set true by onStart and cleared by onActivityResult for results above -77. If onStart finds
	 * it still true, the screen finishes with result -77.
	 */
	private boolean resultPending;
	
	Thread workerThread;
	
	boolean paused;
	/**
	 * Reset to 0 on every onResume.
	 */
	volatile int retryCount;
	int kind;
	int mode;
	
	boolean saving;
	boolean ssidSet;
	boolean wifiSet;
	boolean boxPasswordSet;
	boolean workModeReceived;
	boolean settingsLoaded;
	boolean serverSaved;	
	
	boolean wifiChanged;
	boolean wirelessChanged;
	boolean boxChanged;
	
	/**
	 * onStart shows the loading dialog only while this is 0. No code in this class sets it.
	 */
	volatile int stateFlag;
	
	/**
	 * These listener and handler fields are built with this activity during construction, before
	 * onCreate has read the extras or found any views.
	 */
	DataListener connectListener = new UserMidwaySetupReceiver(this);
	
	ConnectListener progressListener = new UserMidwaySetupConnectListener(this);
	
	View.OnClickListener clickListener = new MidwaySetupClickListener(this);
	
	TimeoutListener dialogListener = new MidwaySetupTimeoutListener(this);
	
	DialogInterface.OnClickListener cancelListener = new RetryConnectDialogListener(this);
	
	DialogInterface.OnClickListener confirmListener = new ResultCancelExitListener(this);
	
	DialogInterface.OnClickListener retryListener = new ResultOkExitListener(this);
	
	DialogInterface.OnClickListener skipListener = new EmptyDialogListener(this);
	
	DialogInterface.OnClickListener exitListener = new ResultCancelExitDialogListener(this);
	
	DialogInterface.OnClickListener noListener = new UserMidwaySetupCancelListener(this);
	
	CompoundButton.OnCheckedChangeListener checkListener = new UserMidwaySetupCheckedChangeListener(this);
	
	DialogManager loadingDialog;
	
	Runnable timeoutTask = new UserMidwaySetupWorker(this);
	
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new UserMidwaySetupHandler(this);
	
	// System managers
	AppSettings connectionManager;
	
	// Internal Resources
	ChannelSettings node;
	
	public StatusRecord3 deviceInfo;
	
	public LoginReply deviceStatus;
	/**
	 * Each config block is paired with a saved copy. validateAndSave writes the inputs into the
	 * working block and compares it with the saved one to decide whether anything changed.
	 */
	AuthBlock wifiConfig;
	AuthBlock savedWifiConfig;
	
	ChallengeBlock wirelessConfig;
	ChallengeBlock savedWirelessConfig;
	
	KeyBlock boxConfig;
	KeyBlock savedBoxConfig;
	
	KeyBlock2 lanConfig;
	KeyBlock2 savedLanConfig;
	
	SessionKeys pppoeConfig;
	SessionKeys savedPppoeConfig;
	
	/**
	 * Set only when a network is picked through request 40 with a valid POS. It makes
	 * validateAndSave re-match that network against apList.
	 */
	private boolean apSelected;
	
	/**
	 * False only for one specific device brand and model. In that case validateAndSave rescans
	 * before matching instead of relying on the picker's list.
	 */
	boolean scanAllowed;
	
	CertificateBlock serverInfo;	
	
	/**
	 * Rebuilt by scanWifi (only when the scan returns results) and replaced by the list returned
	 * for request 40.
	 */
	public ArrayList<LoginReply2> apList;
	
	// Ui elements
	TextView versionText;
	
	EditTextByteLength ssidInput;
	EditTextByteLength ssidPasswordInput;
	EditTextByteLength wifiPasswordInput;
	EditTextByteLength boxPasswordInput;
	CheckBox ssidShowPassBox;
	CheckBox wifiCheckBox;
	CheckBox wifiShowPassBox;
	CheckBox boxShowPassBox;
	
	Button wifiNameButton;
	Button loginButton;
	Button modifyLogButton;
	Button newLogButton;
	
	TextView macText;
	TextView ipText;
	TextView connectModeText;
	
	LinearLayout wifiContentLayout;
	LinearLayout wifiLayout;
	LinearLayout externalLayout;
	
	/**
	 * Dereferences wirelessConfig, boxConfig and wifiConfig without checks, so all three must be
	 * loaded before this is called. deviceStatus may be null, in which case the external section
	 * is hidden.
	 */
	final void updateViews() {
		String ssid;
		String macStr;
		String ipStr;
		// One array per MAC octet, so formatHex yields exactly two digits for each octet; for
		// example 0x0A becomes "0a" and the result reads like "MAC 0a:1b:...".
		byte[] axByte = new byte[1];
		byte[] bxByte = new byte[1];
		byte[] cxByte = new byte[1];
		byte[] dxByte = new byte[1];
		byte[] exByte = new byte[1];
		byte[] fxByte = new byte[1];
		String wifiStr;
		
		// Version text
		versionText.setText(getString(R.string.act_setup_set_mode_software_version) + "_S2IOT010601");
		
		// SSID
		ssid = NetworkUtils.bytesToStringTrimmed(wirelessConfig.ssid);
		// Drops the "SK-" prefix that validateAndSave adds. "SK-Home" is shown as "Home" and is
		// saved again as "SK-Home".
		if (ssid.startsWith("SK-")) {
			ssid = ssid.substring(3);
		}
		ssidInput.setText(ssid);
		ssidPasswordInput.setText(NetworkUtils.bytesToStringTrimmed(wirelessConfig.password));
		boxPasswordInput.setText(NetworkUtils.bytesToStringTrimmed(boxConfig.data));
		
		if (wifiConfig.enabled > 0) {
			wifiLayout.setVisibility(View.VISIBLE);
			wifiCheckBox.setChecked(true);
		} else {
			wifiLayout.setVisibility(View.GONE);
			wifiCheckBox.setChecked(false);
		}
		// WiFi Name
		wifiStr = NetworkUtils.bytesToString(wifiConfig.ssid, true);
		// Show the prompt text when no network is chosen
		if (wifiStr.equals("")) {
			wifiNameButton.setText(getString(R.string.act_user_midway_setup_Wifi_src));
		} else {
			wifiNameButton.setText(wifiStr);
		}
		// WiFi password
		wifiPasswordInput.setText(NetworkUtils.bytesToStringTrimmed(wifiConfig.password));
		
		// External information
		if (deviceStatus != null && deviceStatus.flagA > 0) {
			axByte[0] = deviceStatus.address[0];
			bxByte[0] = deviceStatus.address[1];
			cxByte[0] = deviceStatus.address[2];
			dxByte[0] = deviceStatus.address[3];
			exByte[0] = deviceStatus.address[4];
			fxByte[0] = deviceStatus.address[5];
			macStr = "MAC " + formatHex(axByte) + ":" + formatHex(bxByte) + ":" + formatHex(cxByte) + ":" + formatHex(dxByte) + ":" + formatHex(exByte) + ":" + formatHex(fxByte);
			macText.setText(macStr);
			if (deviceStatus.token != null) {
				// A blank or missing IP hides the IP row instead of showing "IP " with nothing
				// after it.
				ipStr = NetworkUtils.bytesToStringTrimmed(deviceStatus.token).trim();
				if (!ipStr.equals("")) {
					ipText.setVisibility(View.VISIBLE);
					ipText.setText("IP " + ipStr);
				} else {
					ipText.setVisibility(View.GONE);
				}
			} else {
				ipText.setVisibility(View.GONE);
			}
			// Connection mode precedence is PPPoE, then LAN (DHCP before static IP), then WiFi.
			// With none enabled the text becomes "-" and is made INVISIBLE, so it still takes up
			// its space.
			if (pppoeConfig != null && pppoeConfig.enabled > 0) {
				connectModeText.setVisibility(View.VISIBLE);
				connectModeText.setText("PPPOE");
			} else if (lanConfig != null && lanConfig.enabled > 0) {
				if (lanConfig.dhcp > 0) {
					connectModeText.setVisibility(View.VISIBLE);
					connectModeText.setText("DHCP");
				} else if (lanConfig.staticIp > 0) {
					connectModeText.setVisibility(View.VISIBLE);
					connectModeText.setText(getString(R.string.act_setup_set_lan_staticip_title));
				} else {
					connectModeText.setVisibility(View.INVISIBLE);
					connectModeText.setText("-");
				}
			} else if (wifiConfig != null && wifiConfig.enabled > 0) {
				connectModeText.setVisibility(View.VISIBLE);
				connectModeText.setText("WIFI");
			} else {
				connectModeText.setVisibility(View.INVISIBLE);
				connectModeText.setText("-");
			}			
		} else {
			externalLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns 0 when nothing changed or when any of the three blocks is null, 1 when a block
	 * differs from its saved copy, -2 when the SSID password is under 8 characters, and -1 when
	 * the chosen network is not in apList. Change flags are only ever set here, never cleared.
	 */
	final int validateAndSave() {
		int result = 0;
		int i;
		boolean wifiFound;
		LoginReply2 wifiAp;
		String str;
		
		if (wirelessConfig != null && boxConfig != null && wifiConfig != null) {
			// Adds the prefix and pads or cuts the result to the 32-byte field. For example,
			// "Home" becomes the 7 bytes of "SK-Home" followed by 25 zero bytes. getBytes uses the
			// platform charset.
			str = "SK-" + ssidInput.getText().toString();
			wirelessConfig.ssid = Arrays.copyOf(str.getBytes(), 32);
			wirelessConfig.password = Arrays.copyOf(ssidPasswordInput.getText().toString().getBytes(), 26);
			
			// Check length
			if (ssidPasswordInput.getText().toString().length() < 8) {
				result = -2;
			} else {
				boxConfig.data = Arrays.copyOf(boxPasswordInput.getText().toString().getBytes(), 128);
				wifiConfig.password = Arrays.copyOf(wifiPasswordInput.getText().toString().getBytes(), 26);
				// On a match, the SSID, channel, auth mode and signal level are copied from the
				// scan entry, so a network whose name is no longer in the list makes the save fail
				// with -1.
				if (apSelected && wifiConfig.enabled > 0) {
					str = NetworkUtils.bytesToString(wifiConfig.ssid, true);
					if (!scanAllowed) {
						scanWifi();
					}
					wifiFound = false;
					for (i = 0; i < apList.size(); i++) {
						wifiAp = apList.get(i);
						if (str.equals(NetworkUtils.bytesToString(wifiAp.dataBytes, true))) {
							wifiFound = true;
							wifiConfig.ssid = wifiAp.dataBytes;
							wifiConfig.channel = wifiAp.typeByte;
							wifiConfig.authMode = wifiAp.buffer26Bytes;
							wifiConfig.signalLevel = wifiAp.valueByte;
							break;
						}
					}
					if (!wifiFound) {
						return -1;
					}
				}
				
				// The three checks are independent, so several change flags can be set in one call
				// while the result stays 1.
				if (!wirelessConfig.isSame(savedWirelessConfig)) {
					result = 1;
					wirelessChanged = true;
				}
				if (!wifiConfig.isSame(savedWifiConfig)) {
					result = 1;
					wifiChanged = true;
				}
				if (!boxConfig.sameAs(savedBoxConfig)) {
					result = 1;
					boxChanged = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * BigInteger(1, ...) reads the bytes as unsigned, so byte -1 gives "ff", and %02x pads single
	 * digits, so 5 gives "05". A null array gives "".
	 */
	public String formatHex(byte[] RawData) {
		String result;
		BigInteger fV;
		if (RawData == null) {
			result = "";
		} else {
			fV = new BigInteger(1, RawData);
			result = String.format("%02x", fV);
		}
		return result;
	}
	
	/**
	 * Leaves apList as it was when WiFi is off or the scan list is empty. Otherwise it clears the
	 * list and rebuilds it from the system's latest scan results.
	 */
	public void scanWifi() {
		LoginReply2 ap;
		WifiManager wifiManager;
		List<ScanResult> scanArray;
		int i;
		boolean nameVisible;
		String id;
		ScanResult data;
		int v;
		byte[] nameArray;
		String authName;
		if (apList == null) {
			apList = new ArrayList<LoginReply2>();
		}
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			scanArray = wifiManager.getScanResults();
			if (scanArray.size() > 0) {
				apList.clear();
				for (i = 0; i < scanArray.size(); i++) {
					data = scanArray.get(i);
					ap = new LoginReply2();
					ap.dataBytes = Arrays.copyOf(data.SSID.getBytes(), 32);
					// Signal level is bucketed from 3 (above -40 dBm) down to 0. For example, -55
					// dBm gives 2 and -85 dBm gives 1.
					if (data.level > -40) {
						ap.valueByte = 3;
					} else if (data.level > -70) {
						ap.valueByte = 2;
					} else if (data.level > -100) {
						ap.valueByte = 1;
					} else {
						ap.valueByte = 0;
					}
					// Channel numbers are derived from the frequency. 2437 MHz gives 1 + 25/5 = 6,
					// and 5180 MHz gives 7 + 145/5 = 36. Frequencies from 2485 to 5034 MHz outside
					// the 4915–4980 band leave the default value.
					if (data.frequency >= 2412 && data.frequency < 2485) {
						ap.typeByte = (byte) (1 + (data.frequency - 2412) / 5);
					} else if (data.frequency >= 4915 && data.frequency < 4981) {
						ap.typeByte = (byte) (183 + (data.frequency - 4915) / 5);
					} else if (data.frequency >= 5035) {
						ap.typeByte = (byte) (7 + (data.frequency - 5035) / 5);
					}
					// WPA2 is tested before WPA because "WPA2" also contains "WPA". TKIP wins over
					// CCMP when both appear, and an open network keeps an empty name padded to 26
					// bytes.
					authName = "";
					if (data.capabilities.contains("WPA2")) {
						authName = "WPA2PSK";
						if (data.capabilities.contains("TKIP")) {
							authName += "/TKIP";
						} else if (data.capabilities.contains("CCMP")) {
							authName += "/AES";
						}
					} else if (data.capabilities.contains("WPA")) {
						authName = "WPAPSK";
						if (data.capabilities.contains("TKIP")) {
							authName += "/TKIP";
						} else if (data.capabilities.contains("CCMP")) {
							authName += "/AES";
						}
					} else if (data.capabilities.contains("WEP")) {
						authName = "WEP";
						if (data.capabilities.contains("TKIP")) {
							authName += "/TKIP";
						} else if (data.capabilities.contains("CCMP")) {
							authName += "/AES";
						}
					}
					ap.buffer26Bytes = Arrays.copyOf(authName.getBytes(), 26);
					
					// Skip hidden, setup and box networks as well as 5 GHz ones
					id = data.SSID.trim();
					// Hidden names, "SIOTSetting_" and "SK-" networks, and anything above 4900 MHz
					// are dropped, so 5 GHz channels computed above never reach the list.
					nameVisible = id.equals("") || id.startsWith("SIOTSetting_") || id.startsWith("SK-") || data.frequency > 4900 ? false : true;
					if (nameVisible) {
						// Only the first entry for each SSID is kept. Names are compared after
						// being stored in 32 bytes, so a longer SSID never matches its truncated
						// copy.
						for (v = 0; v < apList.size(); v++) {
							nameArray = apList.get(v).dataBytes;
							if (NetworkUtils.bytesToString(nameArray, true).equals(data.SSID)) {
								nameVisible = false;
								break;
							}
						}
					}
					if (nameVisible) {
						apList.add(ap);
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int rCode, int rVal, Intent data) {
		super.onActivityResult(rCode, rVal, data);
		// Results of -77 or lower are passed to this screen's own caller, and the screen finishes.
		if (rVal <= -77) {
			setResult(rVal);
			finish();
		} else {
			resultPending = false;
			int num;
			int i;
			LoginReply2 ap;
			int pos;
			String wifiStr;
			// Request 40 returns APNUM entries named AP-0 to AP-(APNUM-1), which replace apList. A
			// missing APNUM (-1) leaves the list unchanged.
			if (rCode == 40) {
				if (data != null) {
					num = data.getExtras().getInt("APNUM", -1);
					if (num >= 0) {
						if (apList == null) {
							apList = new ArrayList<LoginReply2>();
						} else {
							apList.clear();
						}
						for (i = 0; i < num; i++) {
							ap = (LoginReply2) data.getExtras().getSerializable("AP-" + i);
							apList.add(ap);
						}
					}
					// -1 is RESULT_OK. The entry at POS is copied into wifiConfig, and its channel
					// is also copied into wirelessConfig.
					if (rVal == -1) {
						pos = data.getExtras().getInt("POS", -1);
						if (pos >= 0) {
							ap = apList.get(pos);
							if (wifiConfig == null) {
								wifiConfig = new AuthBlock();
							}
							wifiConfig.ssid = ap.dataBytes;
							wifiConfig.channel = ap.typeByte;
							wifiConfig.authMode = ap.buffer26Bytes;
							wifiConfig.signalLevel = ap.valueByte;
							if (wirelessConfig != null) {
								wirelessConfig.channel = ap.typeByte;
							}
							wifiStr = NetworkUtils.bytesToString(wifiConfig.ssid, true);
							if (wifiStr.equals("")) {
								wifiNameButton.setText("");
							} else {
								wifiNameButton.setText(wifiStr);
							}
							apSelected = true;
						}
					}
				}
			} else if (rCode == 41) {
				// Request 41 stores the returned SERVER block only on RESULT_OK.
				if (rVal == -1) {
					if (data != null) {
						serverInfo = (CertificateBlock) data.getExtras().getSerializable("SERVER");
					}
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Records the orientation only when it changes. The layout is not reloaded here.
		if (pendingOrientation != newConfig.orientation) {
			int orient = newConfig.orientation;
			pendingOrientation = newConfig.orientation;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ImageView backImage;
		ImageView infoImage;
		ImageView nextImage;
		Button connectModeButton;
		String verStr;
		
		setContentView(R.layout.activity_user_midway_setup);
		
		Logger.log("ActivityUserMidwaySetup", "onCreate");
		
		// Kind 0 means no network connection is opened in onResume and no loading dialog is shown
		// in onStart.
		node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		
		resultPending = false;
		workerThread = null;
		paused = false;
		retryCount = 0;
		
		mode = 0;
		ssidSet = false;
		wifiSet = false;
		boxPasswordSet = false;
		serverSaved = false;
		
		wifiChanged = false;
		wirelessChanged = false;
		boxChanged = false;
		apSelected = false;
		apList = new ArrayList<LoginReply2>();
		
		// On this one brand and model pair, scanAllowed is false, which makes validateAndSave call
		// scanWifi itself.
		if (Build.BRAND.equalsIgnoreCase("asus") && Build.MODEL.equalsIgnoreCase("P022")) {
			scanAllowed = false;
		} else {
			scanAllowed = true;
		}
		
		connectionManager = new AppSettings(getApplicationContext());
		
		loadingDialog = new DialogManager(this);
		loadingDialog.setTimeoutListener(dialogListener);
		
		// Obtain ui elements
		backImage = (ImageView) findViewById(R.id.imgBack_user_midway_setup);
		infoImage = (ImageView) findViewById(R.id.imgInfo_user_midway_setup);
		nextImage = (ImageView) findViewById(R.id.imgNext_user_midway_setup);
		versionText = (TextView) findViewById(R.id.txtVersion_user_midway_setup);
		ssidInput = (EditTextByteLength) findViewById(R.id.editSSIDName_user_midway_setup);
		ssidPasswordInput = (EditTextByteLength) findViewById(R.id.editSSIDPassword_user_midway_setup);
		wifiPasswordInput = (EditTextByteLength) findViewById(R.id.editWiFiPassword_user_midway_setup);
		boxPasswordInput = (EditTextByteLength) findViewById(R.id.editBoxPassword_user_midway_setup);
		ssidShowPassBox = (CheckBox) findViewById(R.id.chkSSIDShowPass_user_midway_setup);
		wifiCheckBox = (CheckBox) findViewById(R.id.chkWiFi_user_midway_setup);
		wifiShowPassBox = (CheckBox) findViewById(R.id.chkWiFiShowPass_user_midway_setup);
		boxShowPassBox = (CheckBox) findViewById(R.id.chkBoxShowPass_user_midway_setup);
		wifiNameButton = (Button) findViewById(R.id.btnWiFiName_user_midway_setup);
		connectModeButton = (Button) findViewById(R.id.btnConnectMode_user_midway_setup);
		loginButton = (Button) findViewById(R.id.btnLogin_user_midway_setup);
		modifyLogButton = (Button) findViewById(R.id.btnLogModify_user_midway_setup);
		newLogButton = (Button) findViewById(R.id.btnLogNew_user_midway_setup);
		macText = (TextView) findViewById(R.id.txtMacAddress_user_midway_setup);
		ipText = (TextView) findViewById(R.id.txtIPAddress_user_midway_setup);
		connectModeText = (TextView) findViewById(R.id.txtConnectMode_user_midway_setup);
		wifiContentLayout = (LinearLayout) findViewById(R.id.llayoutWiFiContent_user_midway_setup);
		wifiLayout = (LinearLayout) findViewById(R.id.llayoutWiFi_user_midway_setup);
		externalLayout = (LinearLayout) findViewById(R.id.llayoutExternal_user_midway_setup);
		
		// Set input byte limits
		ssidInput.setMaxByteLength(28);
		ssidPasswordInput.setMaxByteLength(25);
		wifiPasswordInput.setMaxByteLength(25);
		boxPasswordInput.setMaxByteLength(127);
		
		// Stays hidden until updateViews finds WiFi enabled.
		wifiLayout.setVisibility(View.GONE);
		
		// Label the version
		verStr = getString(R.string.act_setup_set_mode_software_version) + "_S2IOT010601";
		versionText.setText(verStr);
		
		// Link listener
		backImage.setClickable(true);
		// All clickable images and buttons share one click listener, and the four check boxes
		// share one check listener.
		backImage.setOnClickListener(clickListener);
		infoImage.setClickable(true);
		infoImage.setOnClickListener(clickListener);
		nextImage.setClickable(true);
		nextImage.setOnClickListener(clickListener);
		
		wifiNameButton.setOnClickListener(clickListener);
		connectModeButton.setOnClickListener(clickListener);
		loginButton.setOnClickListener(clickListener);
		modifyLogButton.setOnClickListener(clickListener);
		newLogButton.setOnClickListener(clickListener);
		
		ssidShowPassBox.setOnCheckedChangeListener(checkListener);
		wifiCheckBox.setOnCheckedChangeListener(checkListener);
		wifiShowPassBox.setOnCheckedChangeListener(checkListener);
		boxShowPassBox.setOnCheckedChangeListener(checkListener);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Interrupts a running worker thread and, for nonzero kind, releases the shared
		// connection. onResume reconnects, so the connection lives only while the screen is
		// resumed.
		loadingDialog.dismissLoading();
		paused = true;
		if (workerThread != null && workerThread.isAlive()) {
			workerThread.interrupt();
		}
		if (kind != 0) {
			NetServiceClient.getInstance().release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		retryCount = 0;
		if (kind != 0) {
			// Data arrives through connectListener and connection progress through
			// progressListener.
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, connectListener, progressListener);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (resultPending) {
			setResult(-77);
			finish();
		} else {
			resultPending = true;
			if (kind != 0) {
				if (stateFlag == 0) {
					// Shows an empty message for 90000 ms (90 s). The timeout is reported to
					// dialogListener, which was set in onCreate.
					loadingDialog.showMessageForDuration("", 90000L);
				}
			}
		}
	}

}
