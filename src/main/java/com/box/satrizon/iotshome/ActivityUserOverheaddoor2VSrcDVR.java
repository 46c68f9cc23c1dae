/*
 * Lists the cameras of a DVR for an overhead door device. The list adapter starts empty, and the
 * network session opened in onResume receives data through deviceListener and connection errors
 * through deviceErrorListener. requestCameraList sends a query frame over that session, and item,
 * image and dialog clicks go to their own listener objects. onPause dismisses the loading dialog,
 * releases the connection, unregisters the receiver and stops streamHelper if one exists.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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

import java.util.ArrayList;

public class ActivityUserOverheaddoor2VSrcDVR extends Activity {
	private int currentOrientation = -1;
	private boolean resultPending;
	ChannelSettings node;
	int kind;
	RecordStore cameraList;
	private Receive_Foreground receiver;
	DeviceRecord device;
	ListView cameraListView;
	/**
	 * Starts with an empty list; rows appear only after data is added to it.
	 */
	DvrLocalListAdapter cameraAdapter;
	DialogManager loadingDialog;
	DataListener deviceListener = new DvrRecvListener(this);
	ConnectListener deviceErrorListener = new DvrConnectListener(this);
	View.OnClickListener clickListener = new DvrClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new DvrItemClickListener(this);
	DialogInterface.OnClickListener dialogClickListener = new DvrExitListener(this);
	/**
	 * Null until set; onPause stops it and sets it back to null, so each pause ends any stream
	 * helper still running.
	 */
	ConnectRetryController streamHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_overheaddoor2_vsrc_dvr);
		
		loadingDialog = new DialogManager(this);
		receiver = new Receive_Foreground(this);
		
		node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		// Not given a default here; with a non-zero KIND, onResume reads serialLow from this
		// record, so the extra must be present.
		device = (DeviceRecord)getIntent().getSerializableExtra("DEVICE");
		resultPending = false;
		
		cameraListView = (ListView)findViewById(R.id.listCamera_user_overheaddoor2_vsrc_dvr);
		cameraAdapter = new DvrLocalListAdapter(getApplicationContext(), new ArrayList());
		cameraListView.setAdapter(cameraAdapter);
		cameraListView.setOnItemClickListener(itemClickListener);
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_overheaddoor2_vsrc_dvr);
		ImageView imgSure = (ImageView)findViewById(R.id.imgSure_user_overheaddoor2_vsrc_dvr);

		imgBack.setClickable(true);
		imgBack.setOnClickListener(clickListener);
		imgSure.setClickable(true);
		imgSure.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// started again without a result from a child screen: close this one too
		if (resultPending) {
			// The screen was started again while no child result had cleared the flag, so it
			// closes with -77.
			setResult(-77);
			finish();
		}
		resultPending = true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Codes of -77 or below close this screen and go back to its caller unchanged.
		if (resultCode<=-77) {
			setResult(resultCode);
			finish();
		}
		else
			resultPending = false;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		receiver.register();
		if (kind!=0) {
			long[] devList = new long[1];
			devList[0] = device.serialLow;
			// Unlike the settings screens, this one also passes an error listener for connection
			// failures.
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, devList, deviceListener, deviceErrorListener);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		loadingDialog.dismissLoading();
		if (kind!=0)
			NetServiceClient.getInstance().release();
		receiver.unregister();
		// The helper is stopped only after the connection is released.
		if (streamHelper!=null) {
			streamHelper.stop();
			streamHelper = null;
		}
		loadingDialog.reset();
	}
	
	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		if (currentOrientation!=conf.orientation) {
			@SuppressWarnings("unused")
			int portraitOrientation = conf.orientation;
			currentOrientation = conf.orientation;
		}
	}
	
	/**
	 * Does nothing when kind is 0. Otherwise it needs node set, since the header's created time
	 * comes from node.boxId, and it sends sequence 27, subtype 19 with all other header fields
	 * zero.
	 */
	final void requestCameraList()
	{
		if (kind != 0) {
			// The frame is built from scratch on each call, so calls do not share state.
			FrameBlock sendFrame = new FrameBlock();
			sendFrame.sequence = 27;
			Header header = new Header();
			header.serialHigh = node.boxId;
			header.serialLow = 0L;
			header.serialCode = 0;
			header.serialType = 0;
			// The header is turned into bytes first and used as the payload; the frame's subtype
			// is set afterwards, outside the payload.
			sendFrame.payload = header.toBytes();
			sendFrame.subtype = 19;
			NetServiceClient.getInstance().sendData(sendFrame.toBytes());
		}
	}
	
}
