/*
 * Plays a live camera stream with portrait and landscape direction pads, and keeps a network
 * session with the device while the screen is in front. onCreate reads the node, kind and device
 * from the intent, chooses deviceMode from the network conditions, and attaches shared click and
 * touch listeners to every button and pad. onResume connects NetServiceClient with deviceListener
 * and statusListener; onPause sends a token frame, stops playback, releases the client and
 * unregisters the foreground receiver. startStream builds the renderer and FFRTSP player, starts a
 * TcpBridge on port 5999 when deviceMode is above 0, and runs streamTask on a new thread;
 * stopStream undoes that. Fields such as commandState, stopCode, worker and finishing are shared
 * with the listener and task objects built from this activity, and the started and restartCheck
 * flags decide whether coming back to the screen ends it with result -77.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.box.satrizon.Native.FFRTSP;
import com.box.satrizon.Native.widget.FFGLRender;
import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.TcpBridge;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.netservice.ModeRecord;
import com.box.satrizon.netservice.Token;
import com.box.satrizon.utility.DisplayUtils;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

import java.util.Arrays;

@SuppressLint("Wakelock")
public class ActivityUserOnvifCamMedia extends Activity
{
	/**
	 * Comes from the FORCEMODE intent extra and defaults to 0; only the value 2 makes onResume use
	 * the connect overload that takes a trailing 1.
	 */
	private int forceMode;
	
	ImageView titleImage;
	RelativeLayout mediaFrame;
	RelativeLayout mediaMargin;
	LinearLayout bottomTool;
	
	LinearLayout directionLayout;
	LinearLayout dirUpCenterLayout, dirDownCenterLayout, dirLeftCenterLayout, dirRightCenterLayout;
	LinearLayout dirLeftUpLayout, dirLeftDownLayout, dirRightUpLayout, dirRightDownLayout;

	LinearLayout landscapeDirectionLayout;
	LinearLayout landscapeDirUpCenterLayout, landscapeDirDownCenterLayout, landscapeDirLeftCenterLayout, landscapeDirRightCenterLayout;
	LinearLayout landscapeDirLeftUpLayout, landscapeDirLeftDownLayout, landscapeDirRightUpLayout, landscapeDirRightDownLayout;
	
	AppSettings connectionManager;
	ChannelSettings node;
	/**
	 * From the KIND extra, default 0. Kind 0 skips all network work in onResume and onPause and
	 * keeps a fixed title, kind 2 forces deviceMode 2, and kind 3 forces deviceMode 1 and selects
	 * node.exHost in sendStreamRequest.
	 */
	int kind;
	/**
	 * device comes from the intent or from a request-41 child result; deviceInfo is a copy taken
	 * at each of those two points.
	 */
	DeviceRecord device, deviceInfo;
	/**
	 * While false, onPause sends the token frame; onResume clears it each time.
	 */
	boolean sentLogout;
	boolean requestSent;

	boolean resumed;
	
	/**
	 * Volatile because other threads read it. Set to 3 in onCreate and in onResume when a device
	 * exists, and to 4 by a back press.
	 */
	volatile int commandState;
	Thread worker;
	boolean leaving;
	volatile int stopCode;
	boolean stopRequested;
	boolean finishing;
	
	/**
	 * Serial codes of the devices this screen shows: 19, the ONVIF camera.
	 */
	public static final short [] supportedSerialCodes = { 0x13 };
	
	DialogManager progressDialog;
	private Receive_Foreground foregroundReceiver;
	ConnectRetryController connectionHelper;

	TextView deviceNameText;
	LinearLayout mediaLayout;
	/**
	 * 0, 1 or 2 as chosen in onCreate. Any value above 0 makes startStream, stopStream and
	 * cancelStreamRequest run the local TcpBridge, and picks the host registered on port 51501.
	 */
	int deviceMode;
	FFRTSP rtsp;
	TcpBridge socketServer;
	FFGLRender renderer;
	
	String streamUrl;
	
	/**
	 * Null until setWakeLock(true) runs.
	 */
	PowerManager.WakeLock wakeLock = null;
	
	DataListener deviceListener = new MediaDataListener(this);

	ConnectListener statusListener = new MediaConnectListener2(this);
	
	/**
	 * Builds a ModeRecord addressed by the current device's four serial fields, with modeA 1,
	 * modeB set to the command and counter 1, and sends it as the payload of a frame with sequence
	 * 0xb0 and subtype 25. device must not be null.
	 */
	void sendCommand(byte cmd)
	{
		FrameBlock tx_frame = new FrameBlock();
		tx_frame.sequence = (byte)0xb0;

		ModeRecord mdr = new ModeRecord();
		mdr.header.serialHigh = device.serialHigh;
		mdr.header.serialLow = device.serialLow;
		mdr.header.serialCode = device.serialCode;
		mdr.header.serialType = device.serialType;
		mdr.modeA = 1;
		mdr.modeB = cmd;
		mdr.counter = 1;
		tx_frame.payload = mdr.toBytes();

		tx_frame.subtype = 25;
		
		NetServiceClient.getInstance().sendData(tx_frame.toBytes());
	}
	
	/**
	 * Always stops playback, sets stopRequested and interrupts a live worker; only when quit is
	 * true does it also set finishing, set the result and finish. onPause calls it with quit
	 * false, so playback stops but the activity stays.
	 */
	private void finishWithResult(int resultCode, boolean quit)
	{
		if (quit) finishing = true;
		stopStream();
		stopRequested = true;
		if (worker != null && worker.isAlive()) worker.interrupt();
		
		if (quit)
		{
			setResult(resultCode);
			finish();
		}
		
	}
	
	TimeoutListener progressListener = new MediaTimeoutListener2(this);
	
	DialogInterface.OnClickListener positiveListener = new MediaExitDialogListener(this);

	DialogInterface.OnClickListener negativeListener = new DialogCloseListener(this);

	FFGLRender.OnRenderStatusListener renderStatusListener = new ScreenshotCaptureListener(this);
	
	/**
	 * Writes tick into payload bytes 0 to 7, low byte first, so FrameBlock must already hold a
	 * payload of at least eight bytes. Example: tick 0x0102 gives payload[0] = 0x02, payload[1] =
	 * 0x01 and zeros after. The frame goes out with a new ChannelSettings and the argument 2.
	 */
	void sendTimestamp(long tick)
	{
		FrameBlock txm = new FrameBlock();
		txm.sequence = 0x7a;
		txm.subtype = 8;
		
		txm.payload[0] =  (byte) (tick & 0xff);
		txm.payload[1] =  (byte) (tick >> 8 & 0xff);
		txm.payload[2] =  (byte) (tick >> 16 & 0xff);
		txm.payload[3] =  (byte) (tick >> 24 & 0xff);
		txm.payload[4] =  (byte) (tick >> 32 & 0xff);
		txm.payload[5] =  (byte) (tick >> 40 & 0xff);
		txm.payload[6] =  (byte) (tick >> 48 & 0xff);
		txm.payload[7] =  (byte) (tick >> 56 & 0xff);
		
		ChannelSettings target = new ChannelSettings();
		
		NetServiceClient.getInstance().sendData(txm.toBytes(), target, 2);
	}
	
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new MediaMessageHandler2(this);
	
	/**
	 * Returns true at once if a player is already running, so repeated calls don't stack
	 * renderers. In every case it returns true.
	 */
	final boolean startStream()
	{
		if (rtsp != null && rtsp.isStart()) return true;
		
		// Clearing first keeps a view from an earlier start from staying in the layout beside the
		// new one.
		mediaLayout.removeAllViews();
		
		if (deviceMode > 0 )
		{
			if (socketServer == null)
			{
				// Created once and reused on later starts; bytes it receives go to deviceListener.
				socketServer = new TcpBridge(5999);
				socketServer.setListener(deviceListener);
			}
			
			socketServer.start();
		}
		
		if (renderer == null) renderer = new FFGLRender();
		// The renderer survives between starts, but stopStream nulls rtsp, so each restart builds
		// a new player around the same renderer.
		if (rtsp == null) rtsp = new FFRTSP(renderer, null, 0);
		
		renderer.createRender(getApplicationContext());
		renderer.setStatusListener(renderStatusListener);
		mediaLayout.addView(renderer.getView());
		renderer.requestFresh();

		new Thread(streamTask).start();
		
		return true;
	}
	
	Runnable streamTask = new RtspStartTask2(this);

	/**
	 * Nulls the player reference even when it was not running, so the next startStream always
	 * builds a new one.
	 */
	final void stopStream()
	{
		if (deviceMode > 0 )
		{
			if (socketServer != null) socketServer.stop();
		}

		if (rtsp != null && rtsp.isStart()) rtsp.stop();
		rtsp = null;
	}

	/**
	 * Registers a handler on port 51501. Mode 2 uses the client's net name; mode 1 uses
	 * node.exHost for kind 3 and node.host otherwise; mode 0 registers nothing.
	 */
	final void sendStreamRequest()
	{
		NetServiceClient client = NetServiceClient.getInstance();
		if (deviceMode == 2)
		{
			client.registerHandler((byte) 0, client.getNetName(), 51501);
		}
		else if (deviceMode == 1)
		{
			if (kind == 3)
			{
				client.registerHandler((byte) 0, node.exHost, 51501);
			}
			else
			{
				client.registerHandler((byte) 0, node.host, 51501);
			}
		}
	}

	/**
	 * Reverses sendStreamRequest, and also stops the bridge; it does nothing when deviceMode is 0.
	 */
	final void cancelStreamRequest()
	{
		NetServiceClient client = NetServiceClient.getInstance();
		if (deviceMode > 0 )
		{
			client.unregisterHandler(51501);
			
			if (socketServer != null) socketServer.stop();
		}
	}

	/**
	 * Nothing is sent for kind 0. The header carries only node.boxId.
	 */
	final void sendSettingRequest()
	{
		if (kind == 0) return;
		
		FrameBlock tx_frame = new FrameBlock();
		tx_frame.sequence = (byte)0x1b;

		Header hdr = new Header();
		hdr.serialHigh = node.boxId;
		hdr.serialLow = 0;
		hdr.serialCode = 0;
		hdr.serialType = 0;
		tx_frame.payload = hdr.toBytes();
		
		tx_frame.subtype = 19;
		
		NetServiceClient.getInstance().sendData(tx_frame.toBytes());
	}

    /**
     * true acquires a new screen-bright lock and stores it in wakeLock; false releases the stored
     * lock if one exists. onPause calls it with false inside a catch for RuntimeException.
     */
    @SuppressLint("Wakelock")
    void setWakeLock(boolean beLock)
	{
	    if (beLock)
		{
	        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyWakelockTag");
	        wakeLock.acquire();
	    }
	    else
		{
	        if (wakeLock != null)
	        {
	        	wakeLock.release();
	        }
	    }
	}
	
	Runnable reconnectTask = new MediaControlTask(this);

	/**
	 * device must not be null here.
	 */
	final void updateTitle()
	{
		deviceNameText.setText(device.name);
	}
	
	View.OnClickListener clickListener = new MediaClickListener2(this);

	View.OnTouchListener touchListener = new PtzTouchListener(this);

	/**
	 * Compares the display's current pixel size, not the configuration: 1080 by 1920 gives true,
	 * and equal width and height counts as landscape.
	 */
	private boolean isPortrait()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		boolean portraitMode = metrics.widthPixels < metrics.heightPixels;
		
		return portraitMode;
	}
	
	/**
	 * In portrait, the title, margin and bottom bar come back, and the frame gets 20dp left, 18dp
	 * right, the top and bottom margins saved in onCreate, and height 0 with weight 0.7 so it
	 * shares the parent's height. In landscape, those views are hidden, the landscape pad is
	 * shown, and the frame fills its parent with margins of -10 on every side.
	 */
	private void updateLayout()
	{
		if (isPortrait())
		{
			landscapeDirectionLayout.setVisibility(View.GONE);

			deviceNameText.setVisibility(View.VISIBLE);
			titleImage.setVisibility(View.VISIBLE);
			mediaMargin.setVisibility(View.VISIBLE);
			bottomTool.setVisibility(View.VISIBLE);

			mediaFrame.setBackgroundResource(R.drawable.img_doorbell_media_screen);
			
			// The cast expects the frame to sit in a LinearLayout; null params leave the size
			// unchanged.
			LayoutParams params = (LayoutParams) mediaFrame.getLayoutParams();
			if (params != null)
			{
				params.leftMargin = (int)DisplayUtils.dpToPx(20, getApplicationContext());
				params.rightMargin = (int)DisplayUtils.dpToPx(18, getApplicationContext());
				params.topMargin = portraitTopMargin;
				params.bottomMargin = portraitBottomMargin;
				params.height = 0;
				params.weight = 0.7f;
				mediaFrame.setLayoutParams(params);
			}
		}
		else
		{
			deviceNameText.setVisibility(View.GONE);
			titleImage.setVisibility(View.GONE);
			mediaMargin.setVisibility(View.GONE);
			bottomTool.setVisibility(View.GONE);

			landscapeDirectionLayout.setVisibility(View.VISIBLE);
			
			mediaFrame.setBackgroundResource(R.drawable.img_background_black);
			
			LayoutParams params = (LayoutParams) mediaFrame.getLayoutParams();
			if (params != null)
			{
				params.height = LayoutParams.MATCH_PARENT;
				params.weight = 0.0f;
				params.setMargins(-10, -10, -10, -10);
				mediaFrame.setLayoutParams(params);
			}
		}
	}
	
	private int lastOrientation = -1;
	/**
	 * Saved in onCreate from the inflated layout, before any landscape change, so portrait can
	 * restore them.
	 */
	private int portraitTopMargin, portraitBottomMargin;
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// lastOrientation starts at -1, so the first call always lays out; later changes that keep
		// the same orientation do nothing.
		if (lastOrientation != newConfig.orientation)
		{
			updateLayout();

			lastOrientation = newConfig.orientation;
		}
    }

	/**
	 * -77 is the code that onActivityResult here and in the other screens treats as "close this
	 * one too".
	 */
	void finishWithCancel()
	{
		finishWithResult(-77, true);
	}

	/**
	 * Kind 0, leaving or finishing lets the back press close the screen at once. Otherwise the
	 * screen stays open: commandState 4 and finishing are set for the code that watches them, and
	 * a second press then closes normally.
	 */
	@Override
	public void onBackPressed()
	{
		if (kind == 0 || leaving)
		{
			super.onBackPressed();
			return;
		}
		
		if (finishing)
		{
			super.onBackPressed();
			return;
		}
		
		Logger.log("ActivityUserOnvifCamMedia", "onBackPressed");

		commandState = 4;
		stopCode = 0;
		finishing = true;
	}

	/**
	 * Set on the first onStart and cleared only by a child result above -77.
	 */
	private boolean started;
	/**
	 * Set by onStart when started was still set, and checked in the following onResume.
	 */
	private boolean restartCheck;
	/**
	 * A result of -77 or lower is passed up with the same code and this screen finishes. Any other
	 * result clears started, and request 41 with RESULT_OK replaces device with the returned
	 * DEVICE extra and copies it again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode <= -77)
		{
			finishWithResult(resultCode, true);
			return;
		}
		
		started = false;

		switch (requestCode)
		{
			case 41:
				if (data != null && resultCode == RESULT_OK)
				{
					device = (DeviceRecord)(data.getExtras().getSerializable("DEVICE"));
					deviceInfo = device.copy();
				}
				break;
		}
		
	}
	
	/**
	 * device can be null here; it then gives deviceMode 0, and kind 0 keeps the fixed title.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		setContentView(R.layout.activity_user_onvifcam_media);
		
		stopCode = 0;
		leaving = false;
		finishing = false;
		resumed = false;

		forceMode = getIntent().getIntExtra("FORCEMODE", 0);
		node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord)getIntent().getSerializableExtra("DEVICE");
		if (device != null) deviceInfo = device.copy();
		
		progressDialog = new DialogManager(this);
		foregroundReceiver = new Receive_Foreground(this, device);
		
		started = false;
		
		ImageView imgBack = (ImageView)findViewById(R.id.imgBack_user_wificam_config);
		ImageView imgHome = (ImageView)findViewById(R.id.imgHome_user_wificam_config);
		ImageView imgSetup = (ImageView)findViewById(R.id.imgSetup_user_wificam_config);
		deviceNameText = (TextView)findViewById(R.id.textDeviceName_user_wificam_config);
		mediaLayout = (LinearLayout)findViewById(R.id.llayoutMedia_user_wificam_config);
		
		directionLayout = (LinearLayout)findViewById(R.id.llayoutDirection_user_wificam_config);
		dirUpCenterLayout = (LinearLayout)findViewById(R.id.llayoutDirCU_user_wificam_config);
		dirDownCenterLayout = (LinearLayout)findViewById(R.id.llayoutDirCD_user_wificam_config);

		dirLeftCenterLayout = (LinearLayout)findViewById(R.id.llayoutDirLC_user_wificam_config);
		dirRightCenterLayout = (LinearLayout)findViewById(R.id.llayoutDirRC_user_wificam_config);

		dirLeftUpLayout = (LinearLayout)findViewById(R.id.llayoutDirLU_user_wificam_config);
		dirLeftDownLayout = (LinearLayout)findViewById(R.id.llayoutDirLD_user_wificam_config);

		dirRightUpLayout = (LinearLayout)findViewById(R.id.llayoutDirRU_user_wificam_config);
		dirRightDownLayout = (LinearLayout)findViewById(R.id.llayoutDirRD_user_wificam_config);

		landscapeDirectionLayout = (LinearLayout)findViewById(R.id.llayoutDirectionLand_user_wificam_config);
		landscapeDirUpCenterLayout = (LinearLayout)findViewById(R.id.llayoutDirCULand_user_wificam_config);
		landscapeDirDownCenterLayout = (LinearLayout)findViewById(R.id.llayoutDirCDLand_user_wificam_config);

		landscapeDirLeftCenterLayout = (LinearLayout)findViewById(R.id.llayoutDirLCLand_user_wificam_config);
		landscapeDirRightCenterLayout = (LinearLayout)findViewById(R.id.llayoutDirRCLand_user_wificam_config);

		landscapeDirLeftUpLayout = (LinearLayout)findViewById(R.id.llayoutDirLULand_user_wificam_config);
		landscapeDirLeftDownLayout = (LinearLayout)findViewById(R.id.llayoutDirLDLand_user_wificam_config);

		landscapeDirRightUpLayout = (LinearLayout)findViewById(R.id.llayoutDirRULand_user_wificam_config);
		landscapeDirRightDownLayout = (LinearLayout)findViewById(R.id.llayoutDirRDLand_user_wificam_config);

		titleImage = (ImageView)findViewById(R.id.imgTitle_user_wificam_config);
		mediaFrame = (RelativeLayout)findViewById(R.id.rlayoutMediaFrame_user_wificam_config);
		// Captured before updateLayout ever changes the margins, so these are the portrait values
		// from the layout file.
		LayoutParams frameParams = (LayoutParams) mediaFrame.getLayoutParams();
		if (frameParams != null)
		{
			portraitTopMargin = frameParams.topMargin;
			portraitBottomMargin = frameParams.bottomMargin;
		}
		mediaMargin = (RelativeLayout)findViewById(R.id.rlayoutMediaMargin_user_wificam_config);
		bottomTool = (LinearLayout)findViewById(R.id.llayoutBottomTool_user_wificam_config);

		// Mode choice: no device gives 0, kind 2 gives 2, kind 3 gives 1, and an SSID starting
		// with "SK-" gives 0. Otherwise it is 1 unless cameraHost starts with a non-empty
		// getPartialWifiIp result and its dot, which gives 0.
		if (device == null)					deviceMode = 0;
		else if (kind == 2)					deviceMode = 2;
		else
		{
			String ssidValue = NetworkUtils.getWifiSsid(getApplicationContext());
			String wifiip = NetworkUtils.getPartialWifiIp(getApplicationContext());
			
			if (kind == 3)					deviceMode = 1;
			else
			{
				if (ssidValue.startsWith("SK-") )
				{
					deviceMode = 0;
				}
				else
				{
					if (wifiip.equals(""))	deviceMode = 1;
					else
					{
						if (!device.cameraHost.startsWith(wifiip + "."))	deviceMode = 1;
						else								deviceMode = 0;
					}
				}
			}
		}
		
		commandState = 3;
		connectionManager = new AppSettings(getApplicationContext());

		// Kind 0 shows a fixed title string instead of device.name.
		if (kind == 0)
		{
			deviceNameText.setText("\u6b50\u60691\u865f");
		}
		else
		{
			updateTitle();
		}
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(clickListener);

		imgHome.setClickable(true);
		imgHome.setOnClickListener(clickListener);

		imgSetup.setClickable(true);
		imgSetup.setOnClickListener(clickListener);

		// Every portrait and landscape pad gets the same two listener instances.
		dirUpCenterLayout.setClickable(true);
		dirUpCenterLayout.setOnClickListener(clickListener);
		dirUpCenterLayout.setOnTouchListener(touchListener);

		dirDownCenterLayout.setClickable(true);
		dirDownCenterLayout.setOnClickListener(clickListener);
		dirDownCenterLayout.setOnTouchListener(touchListener);

		dirLeftCenterLayout.setClickable(true);
		dirLeftCenterLayout.setOnClickListener(clickListener);
		dirLeftCenterLayout.setOnTouchListener(touchListener);

		dirRightCenterLayout.setClickable(true);
		dirRightCenterLayout.setOnClickListener(clickListener);
		dirRightCenterLayout.setOnTouchListener(touchListener);

		dirLeftUpLayout.setClickable(true);
		dirLeftUpLayout.setOnClickListener(clickListener);
		dirLeftUpLayout.setOnTouchListener(touchListener);

		dirLeftDownLayout.setClickable(true);
		dirLeftDownLayout.setOnClickListener(clickListener);
		dirLeftDownLayout.setOnTouchListener(touchListener);

		dirRightUpLayout.setClickable(true);
		dirRightUpLayout.setOnClickListener(clickListener);
		dirRightUpLayout.setOnTouchListener(touchListener);

		dirRightDownLayout.setClickable(true);
		dirRightDownLayout.setOnClickListener(clickListener);
		dirRightDownLayout.setOnTouchListener(touchListener);

		landscapeDirUpCenterLayout.setClickable(true);
		landscapeDirUpCenterLayout.setOnClickListener(clickListener);
		landscapeDirUpCenterLayout.setOnTouchListener(touchListener);

		landscapeDirDownCenterLayout.setClickable(true);
		landscapeDirDownCenterLayout.setOnClickListener(clickListener);
		landscapeDirDownCenterLayout.setOnTouchListener(touchListener);

		landscapeDirLeftCenterLayout.setClickable(true);
		landscapeDirLeftCenterLayout.setOnClickListener(clickListener);
		landscapeDirLeftCenterLayout.setOnTouchListener(touchListener);

		landscapeDirRightCenterLayout.setClickable(true);
		landscapeDirRightCenterLayout.setOnClickListener(clickListener);
		landscapeDirRightCenterLayout.setOnTouchListener(touchListener);

		landscapeDirLeftUpLayout.setClickable(true);
		landscapeDirLeftUpLayout.setOnClickListener(clickListener);
		landscapeDirLeftUpLayout.setOnTouchListener(touchListener);

		landscapeDirLeftDownLayout.setClickable(true);
		landscapeDirLeftDownLayout.setOnClickListener(clickListener);
		landscapeDirLeftDownLayout.setOnTouchListener(touchListener);

		landscapeDirRightUpLayout.setClickable(true);
		landscapeDirRightUpLayout.setOnClickListener(clickListener);
		landscapeDirRightUpLayout.setOnTouchListener(touchListener);

		landscapeDirRightDownLayout.setClickable(true);
		landscapeDirRightDownLayout.setOnClickListener(clickListener);
		landscapeDirRightDownLayout.setOnTouchListener(touchListener);
		
	}

	/**
	 * Closed here rather than in onPause because it was opened in onCreate.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if (connectionManager != null) connectionManager.close();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// onActivityResult has run by now, so a flag still set means no child result came back.
		if (restartCheck)
		{
			restartCheck = false;
			if (started)
			{
				setResult(-77);
				finish();
			}
			else
			{
				started = true;
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(device != null ? (int) device.serialLow : 1);
				if (kind != 0) updateLayout();
			}
		}
		
		// For any other kind, device must not be null from here on.
		if (kind == 0) return;
		
		sentLogout = false;
		leaving = false;
		stopRequested = false;
		resumed = false;
		stopCode = 0;
		
		if (device != null)
		{
			commandState = 3;
		}
		
		foregroundReceiver.register();
		
		// The single-entry list carries device.serialLow as the only id to connect for.
		long kitmacs[] = new long[1];
		kitmacs[0] = device.serialLow;
		if (forceMode == 2)
		{
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, kitmacs, deviceListener, statusListener, 1);
		}
		else
		{
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, kitmacs, deviceListener, statusListener);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		if (kind == 0) return;
		
		try
		{
			setWakeLock(false);
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}

	    if (!sentLogout)
	    {
	    	FrameBlock tx_frame = new FrameBlock();
	    	NetServiceClient client = NetServiceClient.getInstance();
	    	
	    	tx_frame.sequence = (byte)0x60;
	    	tx_frame.subtype = 12;
	    	Token token = new Token();
	    	token.header.serialHigh = device.serialHigh;
	    	token.header.serialLow = device.serialLow;
	    	token.header.serialCode = device.serialCode;
	    	token.header.serialType = device.serialType;
	    	token.kind = (byte)0x07;
	    	token.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(this).getBytes(), 0x18);
	    	if (deviceMode == 0)		token.tail = 1;
	    	else if (deviceMode == 1)	token.tail = 2;
	    	else						token.tail = 0;
	    	tx_frame.payload = token.toBytes();
	    	client.sendData(tx_frame.toBytes());
	    }
	    
	    progressDialog.dismissLoading();
	    // Stops playback and the worker thread without finishing, before the handler, client and
	    // receiver are released below.
	    finishWithResult(RESULT_CANCELED, false);
		
		cancelStreamRequest();

		if (rtsp != null && rtsp.isStart()) rtsp.stop();
		rtsp = null;

		NetServiceClient.getInstance().release();
	    foregroundReceiver.unregister();

	    if (connectionHelper != null)
	    {
	    	connectionHelper.stop();
	    	connectionHelper = null;
	    }

		progressDialog.reset();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		// started is cleared only by onActivityResult with a result above -77. If it is still set,
		// onResume decides after onActivityResult whether this is a restart, and if so finishes
		// with -77.
		if (started)
		{
			restartCheck = true;
		}
		else
		{
			// On a first start, the notification with id serialLow cast to int is cancelled, or id
			// 1 when there is no device; the cast keeps only the low 32 bits.
			started = true;
			
		    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if (device != null)		notificationManager.cancel((int) device.serialLow);
			else					notificationManager.cancel(1);
			
			if (kind == 0) return;
			updateLayout();
		}
	}
}
