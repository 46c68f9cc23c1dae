/*
 * Picker screen for a doorbell's video start time. It reads the current value from the VIDEOSTART
 * extra, or 255 when the extra is absent, and marks it by showing exactly one of seven check
 * images. Every option row, plus OK and Cancel, is wired to one click listener. Like the other
 * doorbell screens, it connects through NetServiceClient while resumed when KIND is non-zero and
 * releases on pause. A repeated onStart finishes it with -77.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.utility.Logger;

public class ActivityUserDoorbellSettingVideoStart extends Activity{
	
	int kind;
	ChannelSettings node;
	
	DeviceRecord device;
	/**
	 * The currently marked option. updateVideoStartImages reads it, so it must be set before that
	 * call.
	 */
	int videoStart;
	
	private int orientation = -1;
	private boolean started;
	
	DataListener deviceListener = new VideoStartRecvListener(this);
	
	View.OnClickListener clickListener = new VideoStartClickListener(this);
	DialogInterface.OnClickListener dialogListener = new VideoStartExitListener(this);
	
	ImageView image5View;
	ImageView image10View;
	ImageView image15View;
	ImageView image20View;
	ImageView image25View;
	ImageView image30View;
	ImageView image255View;
	
	DialogManager dialogHelper;
	private Receive_Foreground receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_doorbell_setting_videostart);

		Logger.log("ActivityUserDoorBellSettingVideoStart", "onCreate");
		
		dialogHelper = new DialogManager(this);
		
		receiver = new Receive_Foreground(this);
		
		node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		// Defaulting to 255 means a missing extra marks the 255 row.
		videoStart = getIntent().getIntExtra("VIDEOSTART", 255);
		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");

		started = false;
		
		image5View = (ImageView) findViewById(R.id.img5_user_doorbell_setup_videostart);
		image10View = (ImageView) findViewById(R.id.img10_user_doorbell_setup_videostart);
		image15View = (ImageView) findViewById(R.id.img15_user_doorbell_setup_videostart);
		image20View = (ImageView) findViewById(R.id.img20_user_doorbell_setup_videostart);
		image25View = (ImageView) findViewById(R.id.img25_user_doorbell_setup_videostart);
		image30View = (ImageView) findViewById(R.id.img30_user_doorbell_setup_videostart);
		image255View = (ImageView) findViewById(R.id.img255_user_doorbell_setup_videostart);
		
		RelativeLayout video5Layout = (RelativeLayout) findViewById(R.id.rlayout5_user_doorbell_setup_videostart);
		RelativeLayout video10Layout = (RelativeLayout) findViewById(R.id.rlayout10_user_doorbell_setup_videostart);
		RelativeLayout video15Layout = (RelativeLayout) findViewById(R.id.rlayout15_user_doorbell_setup_videostart);
		RelativeLayout video20Layout = (RelativeLayout) findViewById(R.id.rlayout20_user_doorbell_setup_videostart);
		RelativeLayout video25Layout = (RelativeLayout) findViewById(R.id.rlayout25_user_doorbell_setup_videostart);
		RelativeLayout video30Layout = (RelativeLayout) findViewById(R.id.rlayout30_user_doorbell_setup_videostart);
		RelativeLayout video255Layout = (RelativeLayout) findViewById(R.id.rlayout255_user_doorbell_setup_videostart);
		// A second row for the 255 option; both 255 rows share clickListener with the others.
		RelativeLayout video255ALayout = (RelativeLayout) findViewById(R.id.rlayout255_2_user_doorbell_setup_videostart);
		RelativeLayout okLayout = (RelativeLayout) findViewById(R.id.rlayoutOK_user_doorbell_setup_videostart);
		RelativeLayout cancelLayout = (RelativeLayout) findViewById(R.id.rlayoutCancel_user_doorbell_setup_videostart);
		
		// Runs after the image fields are found and before listeners are attached, so the mark is
		// correct when the screen first appears.
		updateVideoStartImages();
		
		video5Layout.setClickable(true);
		video5Layout.setOnClickListener(clickListener);
		video10Layout.setClickable(true);
		video10Layout.setOnClickListener(clickListener);
		video15Layout.setClickable(true);
		video15Layout.setOnClickListener(clickListener);
		video20Layout.setClickable(true);
		video20Layout.setOnClickListener(clickListener);
		video25Layout.setClickable(true);
		video25Layout.setOnClickListener(clickListener);
		video30Layout.setClickable(true);
		video30Layout.setOnClickListener(clickListener);
		video255Layout.setClickable(true);
		video255Layout.setOnClickListener(clickListener);
		video255ALayout.setClickable(true);
		video255ALayout.setOnClickListener(clickListener);
		okLayout.setClickable(true);
		okLayout.setOnClickListener(clickListener);
		cancelLayout.setClickable(true);
		cancelLayout.setOnClickListener(clickListener);
	}
	
	/**
	 * Shows the image for videoStart and hides the other six with INVISIBLE, which keeps every
	 * row's size unchanged. Any value other than 5, 10, 15, 20, 25 or 30, including 0, falls to
	 * default and marks the 255 row. So videoStart 0 marks 255 here, while the setting screen has
	 * its own 0 label.
	 */
	final void updateVideoStartImages() {
		switch (videoStart) {
			case 5:
				image5View.setVisibility(View.VISIBLE);
				image10View.setVisibility(View.INVISIBLE);
				image15View.setVisibility(View.INVISIBLE);
				image20View.setVisibility(View.INVISIBLE);
				image25View.setVisibility(View.INVISIBLE);
				image30View.setVisibility(View.INVISIBLE);
				image255View.setVisibility(View.INVISIBLE);
				break;
			
			case 10:
				image5View.setVisibility(View.INVISIBLE);
				image10View.setVisibility(View.VISIBLE);
				image15View.setVisibility(View.INVISIBLE);
				image20View.setVisibility(View.INVISIBLE);
				image25View.setVisibility(View.INVISIBLE);
				image30View.setVisibility(View.INVISIBLE);
				image255View.setVisibility(View.INVISIBLE);
				break;

			case 15:
				image5View.setVisibility(View.INVISIBLE);
				image10View.setVisibility(View.INVISIBLE);
				image15View.setVisibility(View.VISIBLE);
				image20View.setVisibility(View.INVISIBLE);
				image25View.setVisibility(View.INVISIBLE);
				image30View.setVisibility(View.INVISIBLE);
				image255View.setVisibility(View.INVISIBLE);
				break;

			case 20:
				image5View.setVisibility(View.INVISIBLE);
				image10View.setVisibility(View.INVISIBLE);
				image15View.setVisibility(View.INVISIBLE);
				image20View.setVisibility(View.VISIBLE);
				image25View.setVisibility(View.INVISIBLE);
				image30View.setVisibility(View.INVISIBLE);
				image255View.setVisibility(View.INVISIBLE);
				break;

			case 25:
				image5View.setVisibility(View.INVISIBLE);
				image10View.setVisibility(View.INVISIBLE);
				image15View.setVisibility(View.INVISIBLE);
				image20View.setVisibility(View.INVISIBLE);
				image25View.setVisibility(View.VISIBLE);
				image30View.setVisibility(View.INVISIBLE);
				image255View.setVisibility(View.INVISIBLE);
				break;
				
			case 30:
				image5View.setVisibility(View.INVISIBLE);
				image10View.setVisibility(View.INVISIBLE);
				image15View.setVisibility(View.INVISIBLE);
				image20View.setVisibility(View.INVISIBLE);
				image25View.setVisibility(View.INVISIBLE);
				image30View.setVisibility(View.VISIBLE);
				image255View.setVisibility(View.INVISIBLE);
				break;

			default:
				image5View.setVisibility(View.INVISIBLE);
				image10View.setVisibility(View.INVISIBLE);
				image15View.setVisibility(View.INVISIBLE);
				image20View.setVisibility(View.INVISIBLE);
				image25View.setVisibility(View.INVISIBLE);
				image30View.setVisibility(View.INVISIBLE);
				image255View.setVisibility(View.VISIBLE);
				break;
		}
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

		// Same restart guard as the setting screen. This class never clears started, so any second
		// onStart ends the screen with -77.
		if (started) {
			setResult(-77);
			finish();
		}
		else
			started = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		receiver.register();
		// Connects with a data listener only; the connect listener is passed as null on this
		// screen.
		if (kind != 0) {
			long [] serialCodes = new long[1];
			serialCodes[0] = device.serialLow;
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, serialCodes, deviceListener, null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Releases only when onResume connected, matching the kind check there.
		if (kind != 0) NetServiceClient.getInstance().release();
		receiver.unregister();
		
		dialogHelper.reset();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }
}
