package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.connection.RecordStore;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.netservice.PlayerProfile;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Local video source: lists the box's cameras with a live thumbnail each and links the chosen one
 * to the door (videoSource 1, videoCameraId = the camera's serialLow). The NODE, KIND and DEVICE extras are
 * required; the door goes back under "DEVICE".
 */
public class ActivityUserOverheaddoor2VSrcLocal extends Activity {
	/** Record types listed, used as indexes into RecordStore.typeEnabled. */
	public static final short[] deviceTypes = { 19 };

	ChannelSettings channel;
	int kind;
	DeviceRecord device;
	RecordStore recordStore;
	LocalDeviceAdapter adapter;
	ArrayList slots = new ArrayList();
	boolean disconnected, userSelected;
	private boolean restarted;
	DialogManager foregroundHelper;
	private Receive_Foreground receiver;
	ConnectRetryController retryController;

	@SuppressLint("HandlerLeak")
	Handler handler = new RefreshHandler2(this);
	DataListener dataListener = new OverheaddoorRecvListener(this);
	ConnectListener connectListener = new OverheaddoorConnectListener(this);
	View.OnClickListener clickListener = new ActionClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	DialogInterface.OnClickListener dialogListener = new ExitDialogListener3(this);

	/** Asks the box for its device list (27, Header with the box id only). Kind 0 sends nothing. */
	final void refresh() {
		if (kind == 0) return;
		FrameBlock frame = new FrameBlock();
		frame.sequence = 27;
		Header header = new Header();
		header.serialHigh = channel.boxId;
		frame.payload = header.toBytes();
		frame.subtype = 19;
		NetServiceClient.getInstance().sendData(frame.toBytes(), channel, kind);
	}

	/**
	 * Starts the thumbnail grabber of one camera row. The URL is built as the config screen's
	 * startCameraStream builds it: host, port (0 means 554), sub path or else main path, and the
	 * credentials only when both are set.
	 */
	final void startPreview(DeviceRecord item, CameraSlot slot, int index) {
		String address = item.cameraHost + ":" + (item.rtspPort == 0 ? "554" : Integer.toString(item.rtspPort & 0xFFFF));
		String path = item.extStreamPath.equals("") ? item.streamPath : item.extStreamPath;
		String url = !item.cameraUser.equals("") && !item.cameraPassword.equals("")
				? "rtsp://" + item.cameraUser + ":" + item.cameraPassword + "@" + address + "/" + path
				: "rtsp://" + address + "/" + path;
		slot.grabber = new FrameGrabber(this, url, index);
		slot.thread = new Thread(slot.grabber);
		slot.started = true;
		slot.thread.start();
	}

	/** Writes the door's video-source link to the box (Set-Device, field 0x0100). */
	final void saveDevice(DeviceRecord door) {
		if (kind == 0) return;
		FrameBlock frame = new FrameBlock();
		frame.sequence = 29;
		PlayerProfile profile = new PlayerProfile();
		door.writeTo(profile);
		profile.accountIndex = 0x0100;
		frame.payload = profile.toBytes();
		frame.subtype = -36;
		NetServiceClient.getInstance().sendData(frame.toBytes(), channel, kind);
	}

	/** Keeps the chosen camera's last frame as its device picture (IconImageCache's file name). */
	final void saveSnapshot(Bitmap frame, long deviceId) {
		try {
			FileOutputStream out = openFileOutput("pic_for_device_" + deviceId + "-19.png", Context.MODE_PRIVATE);
			try {
				frame.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Ends every thumbnail grabber, as a lost connection does. */
	private void stopPreviews() {
		for (CameraSlot slot : (ArrayList<CameraSlot>) slots) {
			slot.stopped = true;
			if (slot.thread != null && slot.thread.isAlive()) slot.thread.interrupt();
		}
		slots.clear();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_overheaddoor2_vsrc_local);

		channel = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
		foregroundHelper = new DialogManager(this);
		receiver = new Receive_Foreground(this);

		adapter = new LocalDeviceAdapter(this, getApplicationContext(), new ArrayList());
		ListView list = (ListView) findViewById(R.id.listCamera_user_overheaddoor2_vsrc_local);
		list.setAdapter(adapter);
		list.setOnItemClickListener(itemClickListener);
		int[] buttons = { R.id.imgBack_user_overheaddoor2_vsrc_local, R.id.imgHome_user_overheaddoor2_vsrc_local,
				R.id.imgSure_user_overheaddoor2_vsrc_local };
		for (int id : buttons) {
			ImageView button = (ImageView) findViewById(id);
			button.setClickable(true);
			button.setOnClickListener(clickListener);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Started again without a result from a child screen: close with -77, as the other screens do.
		if (restarted) {
			setResult(-77);
			finish();
		}
		restarted = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		} else
			restarted = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		receiver.register();
		if (kind != 0) {
			long[] serials = { device.serialLow };
			NetServiceClient.getInstance().connect(getApplicationContext(), channel, kind, serials, dataListener, connectListener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		foregroundHelper.dismissLoading();
		stopPreviews();
		if (kind != 0) NetServiceClient.getInstance().release();
		receiver.unregister();
		if (retryController != null) {
			retryController.stop();
			retryController = null;
		}
		foregroundHelper.reset();
	}
}
