/*
 * Shows one overhead-door device and drives it over NetServiceClient: door up, pause and down
 * buttons, a lock toggle, two relay switches, up to three sensor lights and an RTSP video pane.
 * onCreate reads the device, the optional camera, the channel node, kind and connect mode from the
 * intent, binds the views and hands every click to shared listener objects built around this
 * activity. onStart and onResume detect a return to the screen, send status queries and connect
 * with the data and connect listeners, and onPause undoes this in order: wake lock, worker thread,
 * stream, camera notice, handler and connection. refreshViews repaints from the DeviceRecord, and
 * updateLayoutForOrientation swaps the portrait and landscape control sets. A kind of 0 skips the
 * connection, the status queries and the device commands.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.box.satrizon.netservice.Token;
import com.box.satrizon.utility.NetworkUtils;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.netservice.PlayerProfile;
import com.box.satrizon.utility.DisplayUtils;

import java.util.Arrays;

@SuppressLint("Wakelock")
public class ActivityUserOverheaddoor2Config extends Activity {
	
	/**
	 * Serial codes listed for this screen. Among them, 0x1D, 0x131 and 0x134 get their own
	 * handling in refreshViews, updateLayoutForOrientation and onCreate.
	 */
	public static final short[] deviceTypes = new short[] {
		
		0x11, 0x1D, 0x12E, 0x131, 0x134
		
	};
	
	ToggleButton sw2LandToggle;
	RelativeLayout rlayoutTitle;
	RelativeLayout rlayoutName;
	LinearLayout llayoutCtrlLand;
	LinearLayout llayoutIntraTool;
	LinearLayout llayoutBottomTool;
	RelativeLayout videoTopLayout;
	/**
	 * KIND extra. 0 means no connection. Any other value is passed to sendData and connect, and 3
	 * makes sendQuery use node.exHost.
	 */
	int kind;
	FFRTSP ffstreamer;
	FFGLRender mRender;
	/**
	 * All three are cleared in onResume. backPending makes the next back press close the screen
	 * once the exit watcher has been started.
	 */
	boolean exitFlagA, backPending, exitFlagC;
	TcpBridge tcpBridge;
	/**
	 * FORCEMODE extra. A value of 2 makes onResume use the connect overload with a trailing 1.
	 */
	private int forceMode;
	int connectMode;
	/**
	 * Set when the setup child (request 62) returns an updated device.
	 */
	boolean reloadRequested;
	private boolean started;
	private boolean restartCheck;
	/**
	 * Interrupted in onPause and dropped in onResume, so each resume starts without a thread
	 * reference.
	 */
	Thread workerThread;
	boolean stopping;
	/**
	 * The volatile fields are read and written across threads. onBackPressed sets exitStage to 4
	 * and exitCount to 0 before it starts exitTask.
	 */
	volatile int statusCode;
	volatile int exitStage;
	Thread pollThread;
	volatile int exitCount;
	/**
	 * The back-press exit watcher starts only while this is false.
	 */
	boolean busy;
	/**
	 * While false, onPause sends the camera notice frame when a camera record exists.
	 */
	boolean notified;
	boolean awaitingStatus, streamActive;
	ConnectRetryController messageHelper;
	Thread exitThread;
	DialogManager activityHelper;
	private Receive_Foreground receiveHelper;
	AppSettings localData;
	/**
	 * Closed and set to null in onPause.
	 */
	AppSettings session;
	/**
	 * boxId feeds the status queries, and host or exHost feeds the handler registration.
	 */
	ChannelSettings node;
	/**
	 * deviceBackup is a copy taken in onCreate and again when a child returns a new device. The
	 * back press returns device only when both are non-null.
	 */
	DeviceRecord device, deviceBackup, cameraDevice;
	LinearLayout videoContainer;
	ImageView btnUp;
	ImageView btnPause;
	ImageView btnDown;
	TextView nameText;
	ImageView btnAddVideo;
	TextView sw1Text;
	TextView sw2Text;
	ToggleButton lockToggle;
	ToggleButton sw1Toggle;
	ToggleButton sw2Toggle;
	TextView sensor1Text;
	TextView sensor2Text;
	TextView sensor3Text;
	ImageView sensorLight1;
	ImageView sensorLight2;
	ImageView sensorLight3;
	ImageView btnUpLand;
	ImageView btnPauseLand;
	ImageView btnDownLand;
	ToggleButton sw1LandToggle;
	/**
	 * Starts at UNSPECIFIED (-1), which never equals a Configuration orientation (1 portrait, 2
	 * landscape), so the first configuration change always relays out.
	 */
	private int lastOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	
	/**
	 * Each listener and runnable is built around this activity so it can reach its fields.
	 */
	DataListener mDataListener = new OverheadDoorDataReceiver(this);
	ConnectListener mConnectListener = new Overheaddoor2ConfigConnectListener(this);
	View.OnClickListener mClickListener = new Overheaddoor2ConfigClickListener(this);
	View.OnLongClickListener mLongClickListener = new LongClickListener(this);
	View.OnTouchListener mTouchListener = new VideoTouchListener(this);
	FFGLRender.OnRenderStatusListener mRenderListener = new RenderStatusListener(this);
	TimeoutListener timeoutListener = new Overheaddoor2ConfigTimeoutListener(this);
	DialogInterface.OnClickListener cancelListener = new CancelDialogClickListener(this);
	DialogInterface.OnClickListener confirmListener = new ExitDialogClickListener(this);
	Runnable connectTask = new OverheaddoorConnectLoop(this);
	Runnable retryTask = new OverheadDoorFreshTask(this);
	long timeoutMillis = 5000;
	/**
	 * Reset to false each time onBackPressed starts a new exit thread.
	 */
	boolean exitCancelled = false;
	Runnable exitTask = new ConnectTimeoutWatcher(this);
	@SuppressLint("HandlerLeak")
	Handler mHandler = new UiMessageHandler(this);
	/**
	 * Holds the most recent lock from setWakeLockHeld(true).
	 */
	PowerManager.WakeLock wLock = null;
	
	
	
	
	
	/**
	 * Reads doorAlertFlags, doorSensorBits, doorRelayState, doorLock and the name fields. Example:
	 * doorAlertFlags 0x80 with doorSensorBits 5 (binary 101) lights sensor 1 red, sensor 2 green
	 * and sensor 3 red.
	 */
	final void refreshViews () {
		
		nameText.setText(device.name);		
		
		// Bit 0x80 of doorAlertFlags must be set before any sensor reading is trusted. While it is clear,
		// every sensor shows the black light whatever doorSensorBits holds. Otherwise doorSensorBits bit 1 is
		// sensor 1, bit 2 is sensor 2 and bit 4 is sensor 3, and a set bit shows red (triggered).
		if((device.doorAlertFlags & 0x80) == 0) {
			
			sensorLight3.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
			sensor3Text.setText(getString(R.string.act_user_overheaddoor2_sensor3_triggle_no));
			
		} else if((device.doorSensorBits & 4) > 0) {

			sensorLight3.setImageResource(R.drawable.img_item_overheaddoor_redlight);
			sensor3Text.setText(getString(R.string.act_user_overheaddoor2_sensor3_triggle_on));
			
		} else {
			
			sensorLight3.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
			sensor3Text.setText(getString(R.string.act_user_overheaddoor2_sensor3_triggle_off));
			
		}

		// Sensor 2 has no row on 0x1D and 0x131. 0x134 uses the fixed triggered and untriggered
		// strings, and every other code shows the device's own text doorSensorName2.
		switch (device.serialCode) {
		
			// Nothing in this method sets these views back to VISIBLE, so the hidden state stays
			// for the life of the screen.
			case 0x1D:
			case 0x131:
				sensorLight2.setVisibility(View.GONE);
				sensor2Text.setVisibility(View.GONE);
				break;
				
			case 0x134:
				if((device.doorAlertFlags & 0x80) == 0) {
					sensorLight2.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
					sensor2Text.setText(getString(R.string.act_user_overheaddoor2_sensor2_triggle_no));
				} else if((device.doorSensorBits & 2) > 0) {
					sensorLight2.setImageResource(R.drawable.img_item_overheaddoor_redlight);
					sensor2Text.setText(getString(R.string.act_user_overheaddoor2_sensor2_triggle_on));
				} else {
					sensorLight2.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
					sensor2Text.setText(getString(R.string.act_user_overheaddoor2_sensor2_triggle_off));
				}
				break;
				
			default:
				if((device.doorAlertFlags & 0x80) == 0) {
					sensorLight2.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
				} else if((device.doorSensorBits & 2) > 0) {
					sensorLight2.setImageResource(R.drawable.img_item_overheaddoor_redlight);
				} else {
					sensorLight2.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
				}
				// In this case the text does not change with the state; only the light does.
				sensor2Text.setText(device.doorSensorName2);
				break;
		
		}
	
		if((device.doorAlertFlags & 0x80) == 0) {

			sensorLight1.setImageResource(R.drawable.img_item_overheaddoor_blacklight);
			
		} else if((device.doorSensorBits & 1) > 0) {

			sensorLight1.setImageResource(R.drawable.img_item_overheaddoor_redlight);
			
		} else {
			
			sensorLight1.setImageResource(R.drawable.img_item_overheaddoor_greenlight);
			
		}
		
		// Unlike sensor 3, whose text follows its state, sensor 1's label is always the
		// device-supplied name.
		sensor1Text.setText(device.doorSensorName1);
		sw1Text.setText(device.doorRelayName1);
		sw2Text.setText(device.doorRelayName2);
		
		// Bit 1 of doorRelayState drives switch 1 and bit 2 drives switch 2. The portrait and landscape
		// toggles are kept in step, and setChecked is called only when the state differs.
		boolean bookmark = (device.doorRelayState & 1) > 0;
		
		if(bookmark != sw1Toggle.isChecked()) {
			// Skipping unchanged values avoids setChecked calls when the state has not moved.
			sw1Toggle.setChecked(bookmark);
		}
		
		if(bookmark != sw1LandToggle.isChecked()) {
			sw1LandToggle.setChecked(bookmark);
		}
		
		bookmark = (device.doorRelayState & 2) > 0;
		
		if(bookmark != sw2Toggle.isChecked()) {
			sw2Toggle.setChecked(bookmark);
		}
		
		if(bookmark != sw2LandToggle.isChecked()) {
			sw2LandToggle.setChecked(bookmark);
		}
		
		// Only a positive doorLock counts as locked, so zero and negative values leave the door
		// buttons enabled.
		bookmark = device.doorLock > 0;
		
		if(bookmark != lockToggle.isChecked()) {
			lockToggle.setChecked(bookmark);
		}
		
		// door controls are disabled while the lock is on
		if(bookmark) {
			// Both the portrait and landscape sets change together, so whichever set is visible
			// after a rotation already matches.
			btnUp.setEnabled(false);
			btnPause.setEnabled(false);
			btnDown.setEnabled(false);
			btnUpLand.setEnabled(false);
			btnPauseLand.setEnabled(false);
			btnDownLand.setEnabled(false);
		} else {
			btnUp.setEnabled(true);
			btnPause.setEnabled(true);
			btnDown.setEnabled(true);
			btnUpLand.setEnabled(true);
			btnPauseLand.setEnabled(true);
			btnDownLand.setEnabled(true);
		}
		
	}
	
	
	
	
	
	/**
	 * Sends sequence 122, subtype 8 with eight value bytes. It uses a fresh ChannelSettings and
	 * kind 2 rather than node and kind, and it runs even when kind is 0. Example: 0x0102 gives
	 * payload bytes 02 01 00 00 00 00 00 00.
	 */
	void sendLongValue(long value) {
		
		FrameBlock signal = new FrameBlock();
		
		signal.sequence = 122;
		signal.subtype = 8;
		
		// little-endian encoding of the value
		signal.payload[0] = (byte) (value&0xff);
		signal.payload[1] = (byte) ((value>>8)&0xff);
		signal.payload[2] = (byte) ((value>>16)&0xff);
		signal.payload[3] = (byte) ((value>>24)&0xff);
		// Shifting a long keeps its sign bits, so -1 yields eight 0xff bytes.
		signal.payload[4] = (byte) ((value>>32)&0xff);
		signal.payload[5] = (byte) ((value>>40)&0xff);
		signal.payload[6] = (byte) ((value>>48)&0xff);
		signal.payload[7] = (byte) ((value>>56)&0xff);
		
		NetServiceClient.getInstance().sendData(signal.toBytes(), new ChannelSettings(), 2);
		
	}
	
	
	
	
	
	/**
	 * Nothing is sent when kind is 0 or device is null. Otherwise the frame is sequence 29,
	 * subtype -36 on node and kind.
	 */
	final void sendDeviceCommand(short address, byte value) {
		
		if(kind != 0 && device != null) {
		
			FrameBlock signal = new FrameBlock();
			
			signal.sequence = 29;
			
			PlayerProfile item = new PlayerProfile();
			
			// The frame carries the whole current record. Only accountIndex and at most one byte
			// differ from device.
			device.writeTo(item);
			
			item.accountIndex = address;
			
			// Address 32 writes value into luckByte and 2048 into bonusByte. Any other address
			// sends the copy with only accountIndex changed.
			if(address == 32) {
				
				item.luckByte = value;
				
			} else if(address == 2048) {
				
				item.bonusByte = value;
				
			}
			
			signal.payload = item.toBytes();
			signal.subtype = -36;
			
			NetServiceClient.getInstance().sendData(signal.toBytes(), node, kind);
			
		}
		
	}
	
	
	
	
	
	/**
	 * Each true call builds and acquires a new lock stored in wLock. A false call releases
	 * whatever wLock holds and leaves the field set. onPause catches a RuntimeException from this
	 * call.
	 */
	void setWakeLockHeld (boolean set) {
		
		if(set) {
		
			// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright. ON_AFTER_RELEASE resets the
			// user-activity timer on release, so the screen stays lit a little longer.
			wLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock (PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MyWakelockTag");
			
			wLock.acquire();
			
		} else {
			
			if(wLock != null) {
			
				wLock.release();
				
			}
			
		}
		
	}
	
	
	
	
	
	/**
	 * Returns true at once when a streamer is already running. Otherwise it rebuilds the video
	 * pane and starts playback. It returns false only for an empty path in direct mode or when
	 * start fails, and in the empty-path case the render view has already been added.
	 */
	boolean startStream (String path) {
		
		boolean success = true;
		
		if(ffstreamer == null || !ffstreamer.isStart()) {
			
			videoContainer.removeAllViews();
			
			if(connectMode > 0 && tcpBridge != null) {
				
				// The bridge starts before the streamer so the local endpoint used below is
				// listening when start connects.
				tcpBridge.start();
				
			}
			
			if(mRender == null) {

				mRender = new FFGLRender();

			}
            
            if(ffstreamer == null) {
            	// A streamer is reused when present. stopStream sets it to null, so each pause
            	// forces a new one.
            	ffstreamer = new FFRTSP(mRender, null, 0);
            }
        	
            mRender.createRender(getApplicationContext());
            mRender.setStatusListener(mRenderListener);
        	videoContainer.addView(mRender.getView());
        	mRender.requestFresh();
            
            // remote connections go through the local bridge
            if(connectMode > 0) {
            	
            	// Remote modes ignore the path argument completely.
            	path = "127.0.0.1:5999";
            	
            } else if(path.equals("")) {
            	
            	return false;
            	
            }
            
        	String wavestring = "rtsp://" + path + "/user=admin_password=PLACEHOLDER_channel=1_stream=1.sdp?real_stream";
    		
    		// The second argument is passed to start unchanged, as in startCameraStream.
    		if(!ffstreamer.start(wavestring, "4000000")) {
    			
    			success = false;
    			
    		}
        	
		}
		
		return success;
		
	}
	
	
	
	
	
	/**
	 * Sends nothing when kind is 0. Otherwise it sends two frames back to back on node and kind,
	 * sequence 27 then -78, both subtype 19. node must be non-null here because boxId is read.
	 */
	final void sendStatusQueries() {
		
		if(kind != 0) {
		
			FrameBlock signal = new FrameBlock();
			
			signal.sequence = 27;
			
			Header item = new Header();
			
			// Only serialHigh carries data (the box id). The other header fields are zero.
			item.serialHigh = node.boxId;
			item.serialLow = 0;
			item.serialCode = 0;
			item.serialType = 0;
			
			signal.payload = item.toBytes();
			signal.subtype = 19;
			
			NetServiceClient.getInstance().sendData(signal.toBytes(), node, kind);
			
			// A fresh frame and header are built rather than the first ones being changed after
			// they were handed to sendData.
			signal = new FrameBlock();
			
			signal.sequence = -78;
			
			item = new Header();
			
			item.serialHigh = node.boxId;
			item.serialLow = 0;
			item.serialCode = 0;
			item.serialType = 0;
			
			signal.payload = item.toBytes();
			signal.subtype = 19;
			
			NetServiceClient.getInstance().sendData(signal.toBytes(), node, kind);
			
		}
		
	}
	
	
	
	
	
	/**
	 * Returns true when a stream is already running and false with no camera record or missing
	 * settings. Otherwise it builds the RTSP URL from the camera record and returns the result of
	 * start.
	 */
	final boolean startCameraStream (String host) {
		
		boolean success;
		
		if(ffstreamer != null && ffstreamer.isStart()) {
			
			success = true;
			
		} else if(cameraDevice == null) {
			
			success = false;
			
		} else {
			
			videoContainer.removeAllViews();
			
			// The stream is allowed only if every required bit is granted. Required 0x03 with
			// granted 0x01 gives 0x01, and XOR with 0x03 leaves 0x02, so it is refused. Granted
			// 0x07 gives 0x03 and XOR 0, so it is allowed.
			byte flags = (byte) (cameraDevice.authRequiredFlags & cameraDevice.authGrantedFlags);
			
			// every required camera flag has to be set
			if(!cameraDevice.cameraHost.equals("") && !cameraDevice.streamPath.equals("") && (flags ^ cameraDevice.authRequiredFlags) == 0) {
				
				if(connectMode > 0 && tcpBridge != null) {
					
					tcpBridge.start();
					
				}
				
				if(mRender == null) {
					
					mRender = new FFGLRender();
					
				}
				
				if(ffstreamer == null) {
					ffstreamer = new FFRTSP(mRender, null, 0);
				}
				
				mRender.createRender(getApplicationContext());
				mRender.setStatusListener(mRenderListener);
				videoContainer.addView(mRender.getView());
				mRender.requestFresh();
				
				String cameraHost = cameraDevice.cameraHost;
				
				// A non-empty host argument overrides the camera's own host.
				if(host == null || host.equals("")) {
					host = cameraHost;
				}
				
				String address;
				
				// Port 0 falls back to 554, the standard RTSP port.
				if(cameraDevice.rtspPort == 0) {
					address = host + ":554";
				} else {
					// Masking to 16 bits makes a stored -1 read as port 65535.
					address = host + ":" + Integer.toString(cameraDevice.rtspPort & 0xFFFF);
				}
				
				// The bridge endpoint replaces the computed address, but streamPath below still
				// comes from the camera.
				if(connectMode > 0) {
					address = "127.0.0.1:5999";
				}
				
				// extStreamPath wins when set, and streamPath is the fallback.
				String streamPath = cameraDevice.extStreamPath;
				
				if(streamPath.equals("")) {
					streamPath = cameraDevice.streamPath;
				}
				
				// Credentials are put in the URL only when both user and password are non-empty.
				// Otherwise the URL carries neither.
				String url = !cameraDevice.cameraUser.equals("") && !cameraDevice.cameraPassword.equals("")
						? "rtsp://" + cameraDevice.cameraUser + ":" + cameraDevice.cameraPassword + "@" + address + "/" + streamPath
						: "rtsp://" + address + "/" + streamPath;
				
				success = ffstreamer.start(url, "4000000");
				
			} else {
				
				success = false;
				
			}
			
		}
		
		return success;
		
	}
	
	
	
	
	
	/**
	 * Tears down in order: bridge, streamer, the views on the UI thread, then the render. The
	 * streamer and render fields always end up null, so the next start builds new objects.
	 */
	final void stopStream() {
        
		if(tcpBridge != null) {
			
			tcpBridge.stop();
			tcpBridge = null;
		}
		
		if(ffstreamer != null && ffstreamer.isStart())  {
			
        	ffstreamer.stop();
        	
        }
		
        ffstreamer = null;
        
        // runOnUiThread lets the view clearing happen safely when this runs from a background
        // thread, and it runs at once on the UI thread.
        runOnUiThread(new ClearViewsRunnable(this));
        
        if(mRender != null) {
        	
			mRender.clearRender();
			mRender = null;
        	
        }
        
	}
	
	
	
	
	
	/**
	 * Mode 2 registers on port 51501 with the service's own net name. Mode 1 uses node.exHost for
	 * kind 3 and node.host otherwise. Mode 0 registers nothing. cancelQuery undoes this for any
	 * positive mode.
	 */
	final void sendQuery() {
		
		NetServiceClient service = NetServiceClient.getInstance();
		
		if(connectMode == 2) {
			
			service.registerHandler((byte) 0, service.getNetName(), 51501);
			
		} else if(connectMode == 1) {
			if(kind == 3) {
				service.registerHandler((byte) 0, node.exHost, 51501);
			} else {
				service.registerHandler((byte) 0, node.host, 51501);
			}
		}
		
	}
	
	
	
	
	
	final void cancelQuery() {
		
		NetServiceClient service = NetServiceClient.getInstance();
		
		if(connectMode > 0) {
			service.unregisterHandler(51501);
		}
		
	}
	
	
	
	
	
	final boolean isPortrait() {
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Compares raw pixel sizes, so a square display counts as landscape.
		return metrics.widthPixels < metrics.heightPixels;
		
	}
	
	
	
	
	
	@SuppressLint("Wakelock")
	private void updateLayoutForOrientation() {
		
		// Portrait hides the landscape strip and toggles and shows the bars. It hides per-code
		// switch rows, and the default case keeps whatever the layout declares.
		if(isPortrait()) {
			
			llayoutCtrlLand.setVisibility(View.GONE);
			sw1LandToggle.setVisibility(View.GONE);
			sw2LandToggle.setVisibility(View.GONE);
			
			switch (device.serialCode) {
			
				case 0x1D:
					sw2Text.setVisibility(View.GONE);
					sw2Toggle.setVisibility(View.GONE);
					break;
					
				case 0x131:
					sw1Text.setVisibility(View.GONE);
					sw1Toggle.setVisibility(View.GONE);
					sw2Text.setVisibility(View.GONE);
					sw2Toggle.setVisibility(View.GONE);
					break;
					
				case 0x134:
					sw2Text.setVisibility(View.GONE);
					sw2Toggle.setVisibility(View.GONE);
					break;
					
				default:
					break;
			
			}
			
			rlayoutTitle.setVisibility(View.VISIBLE);
			rlayoutName.setVisibility(View.VISIBLE);
			llayoutIntraTool.setVisibility(View.VISIBLE);
			llayoutBottomTool.setVisibility(View.VISIBLE);
			
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoTopLayout.getLayoutParams();
			
			if(layoutParams != null) {
				layoutParams.leftMargin = (int) DisplayUtils.dpToPx(20f, getApplicationContext());
				layoutParams.rightMargin = (int) DisplayUtils.dpToPx(18f, getApplicationContext());
				layoutParams.width = (int) DisplayUtils.dpToPx(250f, getApplicationContext());
				layoutParams.height = 0;
				// Height 0 with a weight lets the parent LinearLayout size the video by weight
				// along its orientation.
				layoutParams.weight = 0.2f;
				videoTopLayout.setLayoutParams(layoutParams);
			}
			
		} else {
			
			rlayoutTitle.setVisibility(View.GONE);
			rlayoutName.setVisibility(View.GONE);
			llayoutIntraTool.setVisibility(View.GONE);
			llayoutBottomTool.setVisibility(View.GONE);
			llayoutCtrlLand.setVisibility(View.VISIBLE);
			// Switch 1 is first made visible and then hidden again for 0x131 by the switch below.
			sw1LandToggle.setVisibility(View.VISIBLE);
			
			switch (device.serialCode) {
			
				case 0x1D:
					sw1LandToggle.setVisibility(View.VISIBLE);
					sw2LandToggle.setVisibility(View.GONE);
					break;
					
				case 0x131:
					sw1LandToggle.setVisibility(View.GONE);
					sw2LandToggle.setVisibility(View.GONE);
					break;
					
				case 0x134:
					sw1LandToggle.setVisibility(View.VISIBLE);
					sw2LandToggle.setVisibility(View.GONE);
					break;
					
				default:
					sw1LandToggle.setVisibility(View.VISIBLE);
					sw2LandToggle.setVisibility(View.VISIBLE);
					break;
			
			}
			
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoTopLayout.getLayoutParams();
			
			if(layoutParams != null) {
				// Landscape makes the video fill its parent with no margins or weight, while the
				// bars are hidden.
				layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
				layoutParams.weight = 0f;
				layoutParams.setMargins(0, 0, 0, 0);
				videoTopLayout.setLayoutParams(layoutParams);
			}
			
		}
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any code at or below -77 is passed up and the screen closes, so a chain of screens
		// unwinds together.
		if(resultCode <= -77) {
			
			setResult(resultCode);
			finish();
			
		} else {
		
			// Cleared so onResume, which runs after the child returns, does not treat this
			// return as a restart.
			started = false;
		
			switch(requestCode) {
			
			case 62:
				if(data != null && resultCode == RESULT_OK) {
					// Assumes a non-null data also has extras. The returned record replaces device
					// and a new backup is taken from it.
					device = (DeviceRecord) data.getExtras().getSerializable("DEVICE");
					deviceBackup = device.copy();
					reloadRequested = true;
				}
				break;
				
			case 63:
				// Request 63 closes this screen with -77 for any result above -77.
				setResult(-77);
				finish();
				break;
				
			default:
				break;
				
			}
			
		}
		
	}
	
	
	
	
	
	@Override
	public void onBackPressed () {
		
		// kind 0 uses the default back behaviour.
		if(kind == 0) {
			
			super.onBackPressed();
			
		} else if(connectMode > 0 && !busy && exitFlagC) {
			
			// The first qualifying press starts the exit watcher, and the second press closes.
			if(backPending) {
				
				super.onBackPressed ();
				
			} else {
			
				exitStage = 4;
				exitCount = 0;
				backPending = true;
				
				// A new watcher is started only when none is alive, so repeated presses never run
				// two.
				if(exitThread == null || !exitThread.isAlive()) {
					
					exitThread = new Thread(exitTask);
					exitCancelled = false;
					
					exitThread.start();
					
				}
				
			}
			
		} else if(device != null && deviceBackup != null) {
			
			// Returns the possibly updated device to the caller as RESULT_OK.
			Intent returnIntent = new Intent();
			returnIntent.putExtra("DEVICE", device);
			
			setResult(RESULT_OK, returnIntent);
			finish();
			
		} else {
			
			super.onBackPressed();
			
		}
		
	}
	
	
	
	
	
	/**
	 * Runs for configuration changes the activity handles itself, and relays out only when the
	 * orientation value changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);

		if (lastOrientation != newConfig.orientation) {
			int newOrientation = newConfig.orientation;

			// 在這裡更新定位
			updateLayoutForOrientation();
			lastOrientation = newConfig.orientation;
		}
		
	}
	
	
	
	
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		
		super.onCreate (savedInstanceState);
	
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView (R.layout.activity_user_overheaddoor2_config);
        
        // All inputs come from intent extras. The numbers default to 0 and the objects may be
        // null.
        forceMode = getIntent().getIntExtra("FORCEMODE", 0);
        node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
        kind = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
		cameraDevice = (DeviceRecord) getIntent().getSerializableExtra("DEVICE_CAMERA");
		connectMode = getIntent().getIntExtra("CONNECT_MODE", 0);
		
		if(device == null) {
			
			// An empty record stands in for a missing one so later code can read device without
			// null checks.
			device = new DeviceRecord();
			
		}
		
		deviceBackup = device.copy();
		
		activityHelper = new DialogManager(this);
		// This helper is given the record present now. It is registered in onResume and
		// unregistered in onPause.
		receiveHelper = new Receive_Foreground(this, device);
		localData = new AppSettings(getApplicationContext());
		
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack_user_overheaddoor_config);
		ImageView imgHome = (ImageView) findViewById(R.id.imgHome_user_overheaddoor_config);
		ImageView imgSetup = (ImageView) findViewById(R.id.imgSetup_user_overheaddoor_config);
		ImageView imgHistory = (ImageView) findViewById(R.id.imgHistory_user_overheaddoor_config);
		videoTopLayout = (RelativeLayout) findViewById(R.id.rlayoutVideoTop_user_overheaddoor_config);
		videoContainer = (LinearLayout) findViewById(R.id.llayoutVideo_user_overheaddoor_config);
		btnUp = (ImageView) findViewById(R.id.imgUp_user_overheaddoor_config);
		btnPause = (ImageView) findViewById(R.id.imgPause_user_overheaddoor_config);
		btnDown = (ImageView) findViewById(R.id.imgDown_user_overheaddoor_config);
		btnAddVideo = (ImageView) findViewById(R.id.imgAddVideo_user_overheaddoor_config);
		nameText = (TextView) findViewById(R.id.txtName_user_overheaddoor_config);
		sw1Text = (TextView) findViewById(R.id.txtSW_user_overheaddoor_config);
		sw2Text = (TextView) findViewById(R.id.txtSW2_user_overheaddoor_config);
		lockToggle = (ToggleButton) findViewById(R.id.togglebtnLock_user_overheaddoor_config);
		sw1Toggle = (ToggleButton) findViewById(R.id.togglebtnSW_user_overheaddoor_config);
		sw2Toggle = (ToggleButton) findViewById(R.id.togglebtnSW2_user_overheaddoor_config);
		sensor1Text = (TextView) findViewById(R.id.txtSensor1_user_overheaddoor_config);
		sensor2Text = (TextView) findViewById(R.id.txtSensor2_user_overheaddoor_config);
		sensor3Text = (TextView) findViewById(R.id.txtSensor3_user_overheaddoor_config);
		sensorLight1 = (ImageView) findViewById(R.id.imgSensorlight1_user_overheaddoor_config);
		sensorLight2 = (ImageView) findViewById(R.id.imgSensorlight2_user_overheaddoor_config);
		sensorLight3 = (ImageView) findViewById(R.id.imgSensorlight3_user_overheaddoor_config);
		btnUpLand = (ImageView) findViewById(R.id.imgUpLand_user_overheaddoor_config);
		btnPauseLand = (ImageView) findViewById(R.id.imgPauseLand_user_overheaddoor_config);
		btnDownLand = (ImageView) findViewById(R.id.imgDownLand_user_overheaddoor_config);
		sw1LandToggle = (ToggleButton) findViewById(R.id.togglebtnSWLand_user_overheaddoor_config);
		sw2LandToggle = (ToggleButton) findViewById(R.id.togglebtnSW2Land_user_overheaddoor_config);
		rlayoutTitle = (RelativeLayout) findViewById(R.id.rlayoutTitle_user_overheaddoor_config);
		rlayoutName = (RelativeLayout) findViewById(R.id.rlayoutName_user_overheaddoor_config);
		llayoutCtrlLand = (LinearLayout) findViewById(R.id.llayoutCtrlLand_user_overheaddoor_config);
		llayoutIntraTool = (LinearLayout) findViewById(R.id.llayoutIntraTool_user_overheaddoor_config);
		llayoutBottomTool = (LinearLayout) findViewById(R.id.llayoutBottomTool_user_overheaddoor_config);
		
		reloadRequested = false;
		started = false;
				
		// demo mode without a connection
		if(kind == 0) {
			
			// Without a connection, fixed serials and code 0x134 are filled in so the per-code
			// layout below applies, and refreshViews is skipped.
			device.serialHigh = 77;
			device.serialLow = 77;
			device.serialCode = 0x134;
			nameText.setText("鐵捲門1號");
			
		} else {
			
			refreshViews();
			
		}
		
		// Hides further rows by code: 0x1D hides sensors 1 and 2 and switch 2, 0x131 hides both
		// sensors and both switches, and 0x134 hides sensor 1 and switch 2.
		switch (device.serialCode) {
		
			case 0x01D:
				sensor1Text.setVisibility(View.GONE);
				sensorLight1.setVisibility(View.GONE);
				sensor2Text.setVisibility(View.GONE);
				sensorLight2.setVisibility(View.GONE);
				sw2Text.setVisibility(View.GONE);
				sw2Toggle.setVisibility(View.GONE);
				break;
				
			case 0x131:
				sensor1Text.setVisibility(View.GONE);
				sensorLight1.setVisibility(View.GONE);
				sensor2Text.setVisibility(View.GONE);
				sensorLight2.setVisibility(View.GONE);
				sw1Text.setVisibility(View.GONE);
				sw1Toggle.setVisibility(View.GONE);
				sw2Text.setVisibility(View.GONE);
				sw2Toggle.setVisibility(View.GONE);
				break;
				
			case 0x134:
				sensor1Text.setVisibility(View.GONE);
				sensorLight1.setVisibility(View.GONE);
				sw2Text.setVisibility(View.GONE);
				sw2Toggle.setVisibility(View.GONE);
				break;
				
			default:
				break;
		
		}
		
		// Every button shares mClickListener, which tells the buttons apart by view.
		imgBack.setClickable(true);
		imgBack.setOnClickListener(mClickListener);
		
		imgHome.setClickable(true);
		imgHome.setOnClickListener(mClickListener);
		
		imgSetup.setClickable(true);
		imgSetup.setOnClickListener(mClickListener);
		
		imgHistory.setClickable(true);
		imgHistory.setOnClickListener(mClickListener);
		
		lockToggle.setClickable(true);
		lockToggle.setOnClickListener(mClickListener);
		
		btnUp.setClickable(true);
		btnUp.setOnClickListener(mClickListener);
		
		btnPause.setClickable(true);
		btnPause.setOnClickListener(mClickListener);
		
		btnDown.setClickable(true);
		btnDown.setOnClickListener(mClickListener);
		
		sw1Toggle.setClickable(true);
		sw1Toggle.setOnClickListener(mClickListener);
		
		sw2Toggle.setClickable(true);
		sw2Toggle.setOnClickListener(mClickListener);
		
		btnUpLand.setClickable(true);
		btnUpLand.setOnClickListener(mClickListener);
		
		btnPauseLand.setClickable(true);
		btnPauseLand.setOnClickListener(mClickListener);
		
		btnDownLand.setClickable(true);
		btnDownLand.setOnClickListener(mClickListener);
		
		sw1LandToggle.setClickable(true);
		sw1LandToggle.setOnClickListener(mClickListener);
		
		sw2LandToggle.setClickable(true);
		sw2LandToggle.setOnClickListener(mClickListener);
		
		// The video area takes both long-press and raw touch input.
		videoTopLayout.setLongClickable(true);
		videoTopLayout.setOnLongClickListener(mLongClickListener);
		videoTopLayout.setOnTouchListener(mTouchListener);
		
	}
	
	
	
	
	
	@Override
	protected void onDestroy () {
		
		super.onDestroy();

	}
	
	
	
	
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		// The whole teardown runs only for kind other than 0.
		if(kind != 0) {
			
			try {
				
				// Exceptions from releasing the lock are printed and swallowed so the remaining
				// teardown still runs.
				setWakeLockHeld(false);
				
			} catch(RuntimeException ex) {
				
				ex.printStackTrace();
				
			}
			
			stopping = true;
			
			if(workerThread != null && workerThread.isAlive()) {
				workerThread.interrupt();
			}
			
			// The stream stops after the worker is interrupted and before the connection is
			// dropped at the end.
			stopStream();
			
			if(connectMode > 0) {
				
				if(!notified && cameraDevice != null) {
					
					FrameBlock signal = new FrameBlock();
					NetServiceClient service = NetServiceClient.getInstance();
					
					// Camera notice frame, sequence 96 and subtype 45, addressed by the camera's
					// four serial fields with kind 7.
					signal.sequence = 96;
					
					Token request = new Token();
					
					request.header.serialHigh = cameraDevice.serialHigh;
					request.header.serialLow = cameraDevice.serialLow;
					request.header.serialType = cameraDevice.serialType;
					request.header.serialCode = cameraDevice.serialCode;
					request.kind = 7;
					// copyOf pads with zeros or truncates to exactly 24 bytes. A 12-character
					// address string is followed by 12 zero bytes.
					request.data = Arrays.copyOf(NetworkUtils.getLocalIpAddress(this).getBytes(), 24);
					
					// Inside this block connectMode is positive, so tail comes out 2 for mode 1
					// and 0 for any other mode.
					if(connectMode == 0) {
						request.tail = 1;
					} else if(connectMode == 1) {
						request.tail = 2;
					} else {
						request.tail = 0;
					}
					
					signal.payload = request.toBytes();
					signal.subtype = 45;
					
					// Uses the one-argument sendData rather than node and kind.
					service.sendData(signal.toBytes());
					
				}
				
				cancelQuery();
				
			}
			
			activityHelper.reset();
			// The connection is dropped only after the notice and the handler removal have been
			// issued.
			NetServiceClient.getInstance().disconnect();
			
		}
		
		// Runs for every kind, matching the register call in onResume.
		receiveHelper.unregister();
		
		if(session != null) {
			session.close();
			session = null;
		}
		
		activityHelper.reset();
		
	}
	
	
	
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// onActivityResult has run by now, so a flag still set means no child result came back.
		if(restartCheck) {
			// Cleared first so the check applies once per return.
			restartCheck = false;
			if(started) {
				setResult(-77);
				finish();
			} else {
				started = true;
				((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(device != null ? (int) device.serialLow : 1);
				// Same notification cancel and relayout as the first onStart.
				updateLayoutForOrientation();
			}
		}
		
		receiveHelper.register();
		
		// Per-visit state starts fresh on each resume.
		exitFlagA = false;
		backPending = false;
		exitFlagC = false;
		btnAddVideo.setVisibility(View.INVISIBLE);
		busy = false;
		notified = false;
		workerThread = null;
		pollThread = null;
		exitThread = null;
		
		if(kind != 0) {
			
			// Status queries go out before connect is called.
			sendStatusQueries();
			
			// Only this device's serialLow is passed as the serial list.
			long[] serials = {device.serialLow};
			
			if(forceMode == 2) {
				NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, serials, mDataListener, mConnectListener, 1);
			} else {
				NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, serials, mDataListener, mConnectListener);
			}
			
		}
		
	}
	
	
	
	
	
	@Override
	protected void onStart() {
		
		super.onStart();
		
		// If started is still set, onResume decides after onActivityResult whether the screen
		// has come back without a child result, and if so closes with -77.
		if(started) {
			
			// Defers the restart decision to onResume, after any onActivityResult has cleared
			// started.
			restartCheck = true;
			
		} else {
			
			// First start: clear this device's notification and lay out for the current
			// orientation.
			started = true;
			
			NotificationManager mNotify = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
			if(device != null) {
				
				// The cast keeps the low 32 bits of serialLow as the notification id. Id 1 is used
				// when there is no record.
				mNotify.cancel((int) device.serialLow);
				
			} else {
				
				mNotify.cancel(1);
				
			}
			
			updateLayoutForOrientation();
			
		}
		
	}

}
