/*
 * Shows configuration for one Wi‑Fi camera record passed in the DEVICE extra, with back and home
 * images wired to one shared click listener and a version line built from the record. While
 * resumed with a nonzero kind, it connects through the NetServiceClient singleton using the
 * record's serialLow as the only id, and releases that connection on pause. A record returned from
 * request 42 replaces the held one, and back hands the current record to the caller with
 * RESULT_OK. The started flag makes a second onStart without an activity result in between finish
 * the activity with -77.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.IconImageCache;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.utility.NetworkUtils;

public class ActivityUserWifiCamConfig extends Activity {
	ChannelSettings node;
	DeviceRecord device;
	DeviceRecord deviceCopy;
	int kind;
	private boolean started;
	DialogManager progressHelper;
	private Receive_Foreground foregroundReceiver;
	private IconImageCache iconCache;
	ConnectRetryController retryController;
	private int lastOrientation = -1;
	DataListener dataListener = new WifiCamConfigRecvListener(this);
	ConnectListener connectListener = new WifiCamConfigConnectListener(this);
	View.OnClickListener clickListener = new WifiCamConfigClickListener(this);
	DialogInterface.OnClickListener dialogClickListener = new WifiCamConfigExitListener(this);
	TimeoutListener timeoutListener = new WifiCamConfigTimeoutListener(this);

	/**
	 * Unlike the list screen's senders, this one does not check kind, and it sends through a fresh
	 * ChannelSettings with kind 2 rather than node and kind; e.g. an id of 0x0A0B fills the
	 * payload with 0B, 0A, then six zero bytes.
	 */
	final void sendDeviceId(long mac) {
		FrameBlock frame = new FrameBlock();
		frame.sequence = 122;
		frame.subtype = 8;
		// 64-bit id, least significant byte first
		frame.payload[0] = (byte) (mac & 0xffL);
		frame.payload[1] = (byte) (mac >> 8 & 0xffL);
		frame.payload[2] = (byte) (mac >> 16 & 0xffL);
		frame.payload[3] = (byte) (mac >> 24 & 0xffL);
		frame.payload[4] = (byte) (mac >> 32 & 0xffL);
		frame.payload[5] = (byte) (mac >> 40 & 0xffL);
		frame.payload[6] = (byte) (mac >> 48 & 0xffL);
		frame.payload[7] = (byte) (mac >> 56 & 0xffL);
		ChannelSettings emptyNode = new ChannelSettings();
		NetServiceClient.getInstance().sendData(frame.toBytes(), emptyNode, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A -77 result from a child is handed to this activity's caller unchanged, and this
		// activity finishes.
		if (resultCode == -77) {
			setResult(-77);
			finish();
		} else {
			// Cleared so the onStart that follows the return is not taken for a second start,
			// which would finish the activity.
			started = false;
			if (requestCode == 42 && resultCode == -1 && data != null) {
				DeviceRecord returned = (DeviceRecord) data.getSerializableExtra("DEVICE");
				if (returned != null) {
					device = returned;
					// deviceCopy is refreshed along with device, so both fields follow the
					// returned record.
					deviceCopy = device.copy();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		// Returns the held record, which may be the one replaced in onActivityResult.
		data.putExtra("DEVICE", device);
		setResult(-1, data);
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		// lastOrientation starts at -1, which no orientation value equals, so the first call
		// always records it.
		if (lastOrientation != configuration.orientation) {
			int orientation = configuration.orientation;
			lastOrientation = configuration.orientation;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_user_wificam_config);
		node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
		// The DEVICE extra is required: copy is called on it with no null check, and the receiver,
		// the version text and onResume all read it.
		deviceCopy = device.copy();
		progressHelper = new DialogManager(this);
		foregroundReceiver = new Receive_Foreground(this, device);
		iconCache = new IconImageCache();
		started = false;
		ImageView imageBack = (ImageView) findViewById(R.id.imgBack_user_wificam_config);
		ImageView imageHome = (ImageView) findViewById(R.id.imgHome_user_wificam_config);
		((TextView) findViewById(R.id.txtVersion_user_wificam_config))
				.setText(getString(R.string.act_user_version_ver)
						+ NetworkUtils.bytesToStringTrimmed(device.rawDate));
		imageBack.setClickable(true);
		imageBack.setOnClickListener(clickListener);
		imageHome.setClickable(true);
		imageHome.setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		iconCache.clearCache();
		iconCache.recycleDefaultBitmap();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Released only when kind is nonzero, matching onResume, which connects only then.
		if (kind != 0) {
			NetServiceClient.getInstance().release();
		}
		foregroundReceiver.unregister();
		iconCache.clearCache();
		// retryController is stopped and dropped if one is set, so none survives the pause.
		if (retryController != null) {
			retryController.stop();
			retryController = null;
		}
		progressHelper.dismissLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		foregroundReceiver.register();
		if (kind != 0) {
			// The connection is opened for this record alone, with its serialLow as the single id.
			long[] ids = {device.serialLow};
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, ids, dataListener, connectListener);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// started is still true only if no activity result has cleared it since the last start,
		// and in that case the activity finishes with -77 instead of showing again.
		if (started) {
			setResult(-77);
			finish();
		} else {
			started = true;
			NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
			if (device != null) {
				// Cancels the notification whose id is the record's serialLow cast to int, which
				// keeps its low 32 bits; when there is no record, the id is 1.
				notificationManager.cancel((int) device.serialLow);
			} else {
				notificationManager.cancel(1);
			}
		}
	}
}
