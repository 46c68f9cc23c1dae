/*
 * Asks for a box password before connecting to the node passed as NODE, with KIND as its device
 * kind. The field is pre-filled from the stored box record. Each resume connects the shared
 * NetServiceClient with this screen's data and connect listeners. onPause interrupts a live
 * connect thread, dismisses the loading dialog and releases the client. A repeat onStart finishes
 * with -77.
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

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.auth.BoxInfo;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.widget.EditTextByteLength;

public class ActivityUserConnectBox extends Activity
{
	/**
	 * -1 matches no orientation value, so the first change is always recorded.
	 */
	private int orientation = -1;

	ChannelSettings           node;
	int                       deviceKind;
	/**
	 * Volatile, so a write on one thread is seen by another such as connectThread; cleared in
	 * onCreate and on each resume.
	 */
	volatile boolean          connectCancelled;
	boolean                   connectPaused;
	EditTextByteLength        passwordInput;
	CheckBox                  showPasswordCheck;
	CheckBox                  savePasswordCheck;
	DialogManager             netHelper;
	AppSettings               boxStore;
	Thread                    connectThread;
	int                       retryCount;
	private boolean           wasStarted;
	DataListener              netListener = new ConnectBoxRecvListener(this);
	ConnectListener           netCallback = new ConnectBoxConnectListener(this);
	View.OnClickListener      clickListener = new ConnectBoxClickListener(this);
	CompoundButton.OnCheckedChangeListener checkListener = new ConnectBoxCheckListener(this);
	DialogInterface.OnClickListener dialogListener = new ConnectBoxDialogListener(this);
	DialogInterface.OnClickListener dialogListener2 = new ConnectBoxDialogListener2(this);
	DialogInterface.OnClickListener dialogListener3 = new ConnectBoxDialogListener3(this);
	TimeoutListener           serviceListener = new ConnectBoxServiceListener(this);
	Runnable                  connectTask = new ConnectBoxConnectTask(this);

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		if (this.orientation != config.orientation) {
			int orientationVal = config.orientation;
			this.orientation = config.orientation;
		}
	}

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.activity_user_connect_box);
		Logger.log("ActivityUserConnectIntra", "onCreate");

		// Get node variable object form last activity.
		node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
		deviceKind = getIntent().getIntExtra("KIND", 0);
		boxStore = new AppSettings(getApplicationContext());

		connectCancelled = false;
		wasStarted = false;

		// Get view components.
		final ImageView backBtn = (ImageView)findViewById(R.id.imgBack_user_connect_box);
		final ImageView nextBtn = (ImageView)findViewById(R.id.imgNext_user_connect_box);
		final ImageView helpBtn = (ImageView)findViewById(R.id.imgHelp_user_connect_box);

		passwordInput = (EditTextByteLength)findViewById(R.id.editBoxPassword_user_connect_box);
		showPasswordCheck = (CheckBox)findViewById(R.id.chkShowPass_user_connect_box);
		savePasswordCheck = (CheckBox)findViewById(R.id.chkSavePass_user_connect_box);

		// Limit to maximum password length.
		passwordInput.setMaxByteLength(127);
		// Password saving starts checked, and the input takes at most 127 as its byte limit.
		savePasswordCheck.setChecked(true);

		// Get box password.
		String boxPassword = null;
		// NODE must be present, and its boxId must find a stored box with a non-null password, or
		// the lines below throw.
		BoxInfo matchBox = boxStore.getDeviceById(node.boxId);
		boxPassword = matchBox.password;

		// An empty stored password leaves the field as laid out.
		if (boxPassword.equals("") == false) {
			passwordInput.setText(boxPassword);
		}

		// Set listener for buttons.
		backBtn.setClickable(true);
		backBtn.setOnClickListener(clickListener);
		nextBtn.setClickable(true);
		nextBtn.setOnClickListener(clickListener);
		helpBtn.setClickable(true);
		helpBtn.setOnClickListener(clickListener);
		showPasswordCheck.setOnCheckedChangeListener(checkListener);

		// Initialize helper for loading dialog.
		netHelper = new DialogManager(this);
		// The loading dialog helper reports to serviceListener.
		netHelper.setTimeoutListener(serviceListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (boxStore != null) {
			boxStore.close();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		connectPaused = true;

		// connectPaused is raised first, and only a live thread is interrupted.
		if (connectThread != null && connectThread.isAlive()) {
			connectThread.interrupt();
		}

		netHelper.dismissLoading();
		NetServiceClient.getInstance().release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Retry count and both flags reset before connecting again, which each resume must do
		// because onPause releases the client.
		retryCount = 0;
		connectCancelled = false;
		connectPaused = false;

		// Connect check password.
		NetServiceClient.getInstance().connect(getApplicationContext(), node, deviceKind, netListener, netCallback);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A second start in the same instance finishes with -77, so earlier screens unwind too.
		if (wasStarted) {
			setResult(-77);
			finish();
		}

		wasStarted = true;
	}
}
