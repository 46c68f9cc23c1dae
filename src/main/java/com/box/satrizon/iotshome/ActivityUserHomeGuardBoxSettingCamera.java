package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.ArrayList;

/**
 * Picks up to eight of the box's RTSP cameras for the home guard box, each row with a preview frame
 * grabbed from its stream. The confirm button returns the device with the checked ids in cameraIds.
 */
public class ActivityUserHomeGuardBoxSettingCamera extends Activity {

	/** Device types listed: the RTSP cameras. */
	public static final int[] SLOT_INDEXES = {19};

	DeviceRecord device;
	ChannelSettings channel;
	int kind;
	RecordStore store;
	CameraListAdapter adapter;
	/** One CameraStream per listed camera, matched by serialLow. */
	ArrayList streams = new ArrayList();
	/** While set, rows are not filled and no grab starts. */
	boolean loading = true;
	/** Set once the user taps a row, so refreshes keep the user's check marks. */
	boolean userChanged;
	private boolean started;
	DialogManager dialog;
	private Receive_Foreground foregroundReceiver;
	ConnectRetryController retryController;

	DataListener dataListener = new CameraRecvListener(this);
	ConnectListener connectListener = new CameraConnectListener(this);
	DialogInterface.OnClickListener retryListener = new CameraExitDialogListener(this);
	Handler refreshHandler = new CameraRefreshHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_homeguardbox_setting_camera);

		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
		channel = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);

		dialog = new DialogManager(this);
		foregroundReceiver = new Receive_Foreground(this);

		adapter = new CameraListAdapter(this, this, new ArrayList());
		ListView list = (ListView) findViewById(R.id.lstCamera_user_homeguardbox_setting_camera);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new CameraItemClickListener(this));

		CameraClickListener clickListener = new CameraClickListener(this);
		findViewById(R.id.imgBack_user_overheaddoor2_vsrc_local).setOnClickListener(clickListener);
		findViewById(R.id.imgHome_user_overheaddoor2_vsrc_local).setOnClickListener(clickListener);
		findViewById(R.id.imgSure_user_overheaddoor2_vsrc_local).setOnClickListener(clickListener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A second start without a child result in between is a return from the background.
		if (started) {
			setResult(-77);
			finish();
		}
		started = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		foregroundReceiver.register();
		if (kind != 0) {
			NetServiceClient.getInstance().connect(getApplicationContext(), channel, kind,
					new long[] {device.serialLow}, dataListener, connectListener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		loading = true;
		for (Object o : streams) {
			CameraStream stream = (CameraStream) o;
			stream.done = true;
			if (stream.thread != null && stream.thread.isAlive()) stream.thread.interrupt();
		}
		streams.clear();
		dialog.dismissLoading();
		if (kind != 0) NetServiceClient.getInstance().release();
		foregroundReceiver.unregister();
		if (retryController != null) {
			retryController.stop();
			retryController = null;
		}
		dialog.reset();
	}

	/** Redraws the list from the adapter's current items. */
	final void updateViews() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Starts the preview grab of one camera on its own thread, from the RTSP address in its record
	 * (host, port 554 when unset, path or the ext record's path, credentials when both are set).
	 */
	final void startFrameGrab(DeviceRecord record, CameraStream stream, int index) {
		String host = record.cameraHost + ":" + (record.rtspPort == 0 ? "554" : Integer.toString(record.rtspPort & 0xFFFF));
		String path = record.streamPath.equals("") ? record.extStreamPath : record.streamPath;
		String url = record.cameraUser.equals("") || record.cameraPassword.equals("") ? "rtsp://" + host + "/" + path
				: "rtsp://" + record.cameraUser + ":" + record.cameraPassword + "@" + host + "/" + path;
		stream.task = new FrameGrabTask(this, url, index);
		stream.thread = new Thread(stream.task);
		stream.thread.start();
	}
}
