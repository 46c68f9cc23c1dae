/*
 * Shows a doorbell's version line: a string resource prefix followed by DEVICE's rawDate bytes,
 * turned into text by NetworkUtils.bytesToStringTrimmed. Back, home, setup and the update text all
 * share one click listener. The same connect-on-resume, release-on-pause pairing with
 * NetServiceClient applies when KIND is non-zero.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

public class ActivityUserDoorbellVersion extends Activity {

	int kind;
	ChannelSettings node;
	
	DeviceRecord device;
	
	private int orientation = -1;
	private boolean started;
	
	DataListener deviceListener = new VersionRecvListener(this);

	View.OnClickListener clickListener = new VersionClickListener(this);
	DialogInterface.OnClickListener dialogListener = new VersionExitListener(this);
	
	TextView versionText;
	
	DialogManager dialogHelper;
	private Receive_Foreground receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_version);

		Logger.log("ActivityUserDoorbellVersion", "onCreate");
		
		dialogHelper = new DialogManager(this);
		dialogHelper.setNegativeListener(dialogListener);
		
		receiver = new Receive_Foreground(this);
		
		node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");

		started = false;
		
		ImageView backView = (ImageView) findViewById(R.id.imgBack_user_common_version);
		ImageView homeView = (ImageView) findViewById(R.id.imgHome_user_common_version);
		ImageView setupView = (ImageView) findViewById(R.id.imgSetup_user_common_version);
		versionText = (TextView) findViewById(R.id.txtVersion_user_common_version);
		TextView updateView = (TextView) findViewById(R.id.txtUpdate_user_common_version);
		
		// DEVICE must be present in the intent, because rawDate is read here whatever the kind.
		String versionString = getString(R.string.act_user_version_ver) + NetworkUtils.bytesToStringTrimmed(device.rawDate);
		versionText.setText(versionString);
		
		backView.setClickable(true);
		backView.setOnClickListener(clickListener);
		homeView.setClickable(true);
		homeView.setOnClickListener(clickListener);
		setupView.setClickable(true);
		setupView.setOnClickListener(clickListener);
		updateView.setClickable(true);
		updateView.setOnClickListener(clickListener);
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

		// Closes with -77 on a second onStart, unless a child result has reset the flag.
		if (started) {
			setResult(-77);
			finish();
		}
		else
			started = true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any code at or below -77 is passed up unchanged; for example, -78 finishes this screen
		// with -78. Other codes clear started, so returning from a child does not trip the onStart
		// guard.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		}
		else {
			started = false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		receiver.register();
		if (kind != 0) {
			long [] serialCodes = new long[1];
			serialCodes[0] = device.serialLow;
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, serialCodes, deviceListener, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if (kind != 0) NetServiceClient.getInstance().release();
		receiver.unregister();
		
		dialogHelper.reset();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
