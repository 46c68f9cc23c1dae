package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.DeviceState;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.utility.Logger;

/**
 * Setup screen where the user picks a connection mode. It holds the client connection only while
 * resumed.
 */
public class ActivitySetupSetConnectMode extends Activity {
	private int lastOrientation = -1;
	ChannelSettings node;
	int kind;
	DeviceState settingPack;
	DialogManager messageDialog;

	ConnectListener deviceCallback = new SetupConnectModeConnectListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of -77 or below is passed back up and this screen finishes, closing the
		// setup chain.
		if (resultCode <= -77) {
			this.setResult(resultCode);
			this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation instead of leaving. The listeners are set before show so the
		// dialog uses them; quitting is left to quitDialogListener.
		this.messageDialog.setPositiveListener(this.quitDialogListener);
		this.messageDialog.setNegativeListener(this.cancelDialogListener);
		this.messageDialog.showAlert(false, getString(R.string.dialog_title_sure),
				getString(R.string.dialog_content_quitSetup));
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
		this.setContentView(R.layout.activity_setup_set_connectmode);
		Logger.log("ActivitySetupSetConnectMode", "onCreate");
		this.messageDialog = new DialogManager(this);

		this.node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		this.kind = getIntent().getIntExtra("KIND", 0);
		this.settingPack = (DeviceState) getIntent().getSerializableExtra(
				"SETTINGPACK");

		LinearLayout modeConnect = (LinearLayout) this
				.findViewById(R.id.llayoutArea2_setup_set_connectmode);
		LinearLayout modeAP = (LinearLayout) this
				.findViewById(R.id.llayoutArea3_setup_set_connectmode);

		ImageView cancelButton = (ImageView) this
				.findViewById(R.id.imgBack_setup_set_connectmode);

		modeConnect.setClickable(true);
		modeConnect.setOnClickListener(clickListener);
		modeAP.setClickable(true);
		modeAP.setOnClickListener(clickListener);
		cancelButton.setClickable(true);
		cancelButton.setOnClickListener(clickListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with connect in onResume, so the client is not held while another screen is on
		// top.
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
		// No data listener is passed, so only connection events reach deviceCallback.
		NetServiceClient.getInstance().connect(
				ActivitySetupSetConnectMode.this.getApplicationContext(),
				this.node, this.kind, null, this.deviceCallback);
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

	View.OnClickListener clickListener = new SetupConnectModeClickListener(this);

	DialogInterface.OnClickListener quitDialogListener = new SetupConnectModeExitDialogListener(this);

	DialogInterface.OnClickListener cancelDialogListener = new SetupConnectModeNoOpDialogListener(this);

	DialogInterface.OnClickListener disconnectListener = new SetupConnectModeBackDialogListener(this);
}
