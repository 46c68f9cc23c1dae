package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.DeviceState;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.utility.Logger;

import java.math.BigInteger;

/**
 * Setup screen for how the device reaches the network. It shows the MAC and offers kit LAN, DHCP,
 * PPPoE and static IP.
 */
public class ActivitySetupSetLAN extends Activity {
	private int lastOrientation = -1;
	ChannelSettings node;
	int kind;
	DeviceState settingPack;
	DialogManager messageDialog;

	TextView macText;

	ConnectListener deviceCallback = new SetupLanConnectListener(this);

	/**
	 * Hex of the bytes read as one unsigned number, at least two digits. For example, byte 0x0A
	 * gives "0a" and (byte) 0xFF gives "ff", not a negative value. Null gives an empty string.
	 */
	public String toHex(byte[] bytes) {
		if (bytes == null)
			return "";
		else
			return String.format("%02x", new BigInteger(1, bytes));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of -77 or below is passed up and this screen finishes, closing the setup
		// chain.
		if (resultCode <= -77) {
			this.setResult(resultCode);
			this.finish();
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
		this.setContentView(R.layout.activity_setup_set_lan);
		Logger.log("ActivitySetupSetLAN", "onCreate");
		this.messageDialog = new DialogManager(this);

		this.node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		this.kind = getIntent().getIntExtra("KIND", 0);
		this.settingPack = (DeviceState) getIntent().getSerializableExtra(
				"SETTINGPACK");

		macText = (TextView) this
				.findViewById(R.id.txtMacAddress_setup_set_lan);
		Button kitlanButton = (Button) this
				.findViewById(R.id.btnKitLan_setup_set_lan);
		Button dhcpButton = (Button) this
				.findViewById(R.id.btnDHCP_setup_set_lan);
		Button pppoeButton = (Button) this
				.findViewById(R.id.btnPPPOE_setup_set_lan);
		Button staticipButton = (Button) this
				.findViewById(R.id.btnStaticIP_setup_set_lan);
		ImageView backButton = (ImageView) this
				.findViewById(R.id.imgBack_setup_set_lan);

		// The button shows only when kitLan is above zero; INVISIBLE keeps its space in the
		// layout.
		if (this.settingPack != null && settingPack.session != null
				&& settingPack.session.flagB > 0)
			kitlanButton.setVisibility(View.VISIBLE);
		else
			kitlanButton.setVisibility(View.INVISIBLE);

		// Reads mac[0] to mac[5] whenever macLength is positive, so mac must hold at least six
		// bytes. The text takes the form "MAC 00:1a:2b:3c:4d:5e".
		if (this.settingPack != null && settingPack.session != null
				&& settingPack.session.flagA > 0) {
			byte[] intbyte1 = new byte[1];
			byte[] intbyte2 = new byte[1];
			byte[] intbyte3 = new byte[1];
			byte[] intbyte4 = new byte[1];
			byte[] intbyte5 = new byte[1];
			byte[] intbyte6 = new byte[1];
			intbyte1[0] = settingPack.session.address[0];
			intbyte2[0] = settingPack.session.address[1];
			intbyte3[0] = settingPack.session.address[2];
			intbyte4[0] = settingPack.session.address[3];
			intbyte5[0] = settingPack.session.address[4];
			intbyte6[0] = settingPack.session.address[5];
			String macString = "MAC " + toHex(intbyte1) + ":" + toHex(intbyte2) + ":"
					+ toHex(intbyte3) + ":" + toHex(intbyte4) + ":" + toHex(intbyte5)
					+ ":" + toHex(intbyte6);
			macText.setText(macString);
		}

		kitlanButton.setOnClickListener(clickListener);
		dhcpButton.setOnClickListener(clickListener);
		pppoeButton.setOnClickListener(clickListener);
		staticipButton.setOnClickListener(clickListener);
		backButton.setClickable(true);
		backButton.setOnClickListener(clickListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with connect in onResume.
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
		if (this.settingPack != null) {
			if (this.settingPack.secondaryStatus != null) {
				// Every resume resets the primary records from copies of the secondary ones, so
				// changes made to primary on later screens are dropped when returning here.
				// Copying keeps later edits from reaching the secondary records.
				this.settingPack.primaryStatus = this.settingPack.secondaryStatus.copy();
			}
			if (this.settingPack.secondaryFeed != null) {
				this.settingPack.primaryFeed = this.settingPack.secondaryFeed.copyBlock();
			}
			if (this.settingPack.secondaryHost != null) {
				this.settingPack.primaryHost = this.settingPack.secondaryHost.copyHeader();
			}
		}
		// lastTarget.type 0 selects mode 1; any other type selects mode 3.
		if (settingPack.lastTarget.kind == 0)
			this.settingPack.lastTarget.subKind = 1;
		else
			this.settingPack.lastTarget.subKind = 3;
		NetServiceClient.getInstance().connect(
				ActivitySetupSetLAN.this.getApplicationContext(), this.node,
				this.kind, null, this.deviceCallback);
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

	View.OnClickListener clickListener = new SetupLanClickListener(this);

	DialogInterface.OnClickListener backDialogListener = new SetupLanBackDialogListener(this);

	DialogInterface.OnClickListener disconnectListener = new SetupLanExitDialogListener(this);

	DialogInterface.OnClickListener cancelDialogListener = new SetupLanNoOpDialogListener(this);
}
