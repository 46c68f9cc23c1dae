/*
 * Acts as a pass-through step for choosing an overhead door's video source. onCreate wires its
 * buttons and then at once launches the local video source screen with the same device, node and
 * kind, under request code 62. If that screen returns OK with data, its device record becomes this
 * activity's result; otherwise this activity finishes with RESULT_CANCELED. While visible it holds
 * the foreground receiver and, only for a nonzero kind, a connection from the shared network
 * client, releasing both in onPause. The same -77 result chaining and restart check as in the
 * history screen close it when it returns to the foreground on its own.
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
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;

public class ActivityUserOverheaddoor2SetVideoSrc extends Activity {
	ChannelSettings node;
	DeviceRecord device;
	/**
	 * Copy of the device, taken in onCreate and again when the child returns a record.
	 */
	DeviceRecord copiedDevice;

	ConnectRetryController taskRunner;
	int kind;
	private boolean restarted;
	DialogManager dialog;
	private int orientation = -1;
	private Receive_Foreground receiver;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of -77 or lower is forwarded up and ends this screen too.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		} else {
			restarted = false;
			switch (requestCode) {
			case 62:
				// A cancelled child, or one that returns no data, cancels this step as well, so
				// the caller gets no record.
				if (data == null || resultCode != RESULT_OK) {
					setResult(RESULT_CANCELED, null);
					finish();
					break;
				}
				// The returned DEVICE extra replaces the intent's record and is handed back to the
				// caller as this activity's result.
				device = (DeviceRecord) data.getExtras().getSerializable("DEVICE");
		        copiedDevice = device.copy();
		        Intent intent = new Intent();
				intent.putExtra("DEVICE", device);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (orientation != newConfig.orientation) {
			orientation = newConfig.orientation;
			orientation = newConfig.orientation;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_overheaddoor2_setvideosrc);

		dialog = new DialogManager(this);
		receiver = new Receive_Foreground(this);
		node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
		// The DEVICE extra must be present, since copy is called on it without a null check.
		copiedDevice = device.copy();

		restarted = false;

		ImageView back = (ImageView) findViewById(R.id.imgBack_user_overheaddoor2_setvodeosrc);
		ImageView home = (ImageView) findViewById(R.id.imgHome_user_overheaddoor2_setvodeosrc);
		ImageView sure = (ImageView) findViewById(R.id.imgSure_user_overheaddoor2_setvodeosrc);
		TextView local = (TextView) findViewById(R.id.txtLocal_user_overheaddoor2_setvodeosrc);
		TextView ipCamera = (TextView) findViewById(R.id.txtIPCamera_user_overheaddoor2_setvodeosrc);
		TextView dvr = (TextView) findViewById(R.id.txtDVR_user_overheaddoor2_setvodeosrc);

		back.setClickable(true);
		back.setOnClickListener(clickListener);
		home.setClickable(true);
		home.setOnClickListener(clickListener);
		sure.setClickable(true);
		sure.setOnClickListener(clickListener);
		local.setClickable(true);
		local.setOnClickListener(clickListener);
		ipCamera.setClickable(true);
		ipCamera.setOnClickListener(clickListener);
		dvr.setClickable(true);
		dvr.setOnClickListener(clickListener);

		Intent i = new Intent(this, ActivityUserOverheaddoor2VSrcLocal.class);
		i.putExtra("DEVICE", device);
		i.putExtra("NODE", node);
		i.putExtra("KIND", kind);
		// The child starts straight from onCreate, so the buttons are wired but the choice is
		// handed to the local source screen right away.
		startActivityForResult(i, 62);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		dialog.dismissLoading();
		// With kind 0, onResume opened no connection, so there is nothing to release.
		if (kind != 0)
			NetServiceClient.getInstance().release();
		receiver.unregister();
		if (taskRunner != null) {
			taskRunner.stop();
			taskRunner = null;
		}
		dialog.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();

		receiver.register();
		if (kind != 0) {
			// As in the history screen, the serial array holds only device.serialLow.
			long[] sn = new long[] { device.serialLow };
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, sn, deviceListener,
				statusListener);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Started again without coming back from a child activity: close with -77
		if (restarted) {
			setResult(-77);
			finish();
		}
		// Unlike the history screen, restarted is set true even on the path that has just called
		// finish.
		restarted = true;
	}

	/**
	 * Built during construction, so these listeners exist before onCreate attaches them to the
	 * buttons.
	 */
	DataListener deviceListener = new SetVideoSrcReceiveCallback(this);
	ConnectListener statusListener = new SetVideoSrcConnectCallback(this);
	View.OnClickListener clickListener = new SetVideoSrcClickListener(this);
	DialogInterface.OnClickListener dialogClickListener = new SetVideoSrcExitDialogListener(this);
}
