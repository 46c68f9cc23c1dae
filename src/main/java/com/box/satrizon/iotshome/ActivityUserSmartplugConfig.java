/*
 * Shows and edits one smart plug's settings. It reads the node, kind and device record from the
 * launching intent, then fills the name, icon, switch toggle, watt and temperature text and
 * weekday highlights from that record. Clicks, toggles and dialog buttons go to separate listener
 * objects that are given this activity. When kind is non-zero, onResume sends a status request and
 * connects NetServiceClient with the data and connect listeners, and onPause interrupts the poll
 * thread, releases the client and stops the retry helper. onStart, onActivityResult and onResume
 * share the stopped and restartCheck flags so the screen closes with result -77 when the user
 * comes back without a child result.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.box.satrizon.netservice.Header;
import com.box.satrizon.netservice.PositionRecord;
import com.box.satrizon.netservice.SkillInfo;
import com.box.satrizon.widget.EditTextByteLength;

public class ActivityUserSmartplugConfig extends Activity {
	private int orientation = -1;
	private boolean stopped;
	private boolean restartCheck;
	/**
	 * Taken from the FORCEMODE extra. The value 2 makes onResume use the connect overload that
	 * takes an extra argument of 1.
	 */
	private int forceMode;
	/**
	 * Reset to 0 on each onResume.
	 */
	volatile int version;
	/**
	 * Stopped and set to null in onPause, so it never outlives a pause.
	 */
	ConnectRetryController helper;
	/**
	 * True from onPause until the next onResume.
	 */
	boolean paused;
	DialogManager confirmDialog;
	
	IconImageCache manager;
	private Receive_Foreground f_receiver;
	
	ChannelSettings node;
	int kind;
	
	DeviceRecord device;
	DeviceRecord device2;
	/**
	 * Created on first use in onActivityResult and filled from the returned device when deviceType
	 * is 2. skillInfo plays the same role when deviceType is 1.
	 */
	PositionRecord positionRecord;
	SkillInfo skillInfo;
	
	ImageView iconImage;
	TextView text1;
	ToggleButton tbtn1, tbtn2;
	TextView text2, text3;
	TextView textWeekMon, textWeekTus, textWeekWeb;
	TextView textWeekThu, textWeekFri, textWeekSat;
	TextView textWeekSun;
	
	/**
	 * Set to 2 when checkVersion(rawDate, "30") holds, to 1 for any other device, and to 0 with no
	 * device. refreshView picks the weekday painter from it, and 0 paints none.
	 */
	int deviceType;

	boolean modified;
	boolean initialized;
	/**
	 * Set when refreshView moves tbtn1 to match device.switchOn. Cleared on every onResume.
	 */
	boolean switchApplying;

	DataListener callback = new SmartplugConfigReceiver(this); 
	ConnectListener responser = new SmartplugConnectListener(this);
	
	/**
	 * Starts at 0 and becomes 1 once a child result has replaced the device record.
	 */
	int state;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_smartplug_config);
		
		Intent intent = getIntent();
		// kind 0 means no connection is made. onResume, onPause and requestStatus only touch
		// NetServiceClient when kind is non-zero.
		forceMode = intent.getIntExtra("FORCEMODE", 0);
		node = (ChannelSettings)intent.getSerializableExtra("NODE");
		kind = intent.getIntExtra("KIND", 0);
		device = (DeviceRecord)intent.getSerializableExtra("DEVICE");
		// Snapshot taken before any edits. onBackPressed compares name and iconIndex against it to
		// decide whether to warn before leaving.
		device2 = device != null ? device.copy() : null;
		
		modified = false;
		initialized = false;
		
		state = 0;
		stopped = false;
		
		confirmDialog = new DialogManager(this);
		
		// Registered in onResume and unregistered in onPause.
		f_receiver = new Receive_Foreground(this, device); 
		
		manager = new IconImageCache();

		if(device != null) {
			if(FrameBlock.checkVersion(device.rawDate, "30"))
				deviceType = 2;
			else
				deviceType = 1;
		}
		else {
			deviceType = 0;
		}
		
		//Initialize UI
		ImageView imageBack = (ImageView)findViewById(R.id.imgBack_user_smartplug_config);
		ImageView imageTool2 =(ImageView)findViewById(R.id.imgHome_user_smartplug_config);
		ImageView imageTool3 = (ImageView)findViewById(R.id.imgSetup_user_smartplug_config);
		ImageView imageTool4 = (ImageView)findViewById(R.id.imgSchedule_user_smartplug_config);
		ImageView imageTool5 = (ImageView)findViewById(R.id.imgWatt_user_smartplug_config);
		ImageView imageTool6 = (ImageView)findViewById(R.id.imgTemper_user_smartplug_config);
		ImageView imageTool7 = (ImageView)findViewById(R.id.imgVersion_user_smartplug_config);
		
		iconImage = (ImageView)findViewById(R.id.imgIcon_user_smartplug_config);
		text1 = (TextView)findViewById(R.id.txtName_user_smartplug_config);
		tbtn1 = (ToggleButton)findViewById(R.id.togglebtnSwitch_user_smartplug_config);
		tbtn2 = (ToggleButton)findViewById(R.id.togglebtnTemper_user_smartplug_config);
		text2 = (TextView)findViewById(R.id.txtWatt_user_smartplug_config);
		text3 = (TextView)findViewById(R.id.txtTemper_user_smartplug_config);
		textWeekMon = (TextView)findViewById(R.id.txtWeekMon_user_smartplug_config);
		textWeekTus = (TextView)findViewById(R.id.txtWeekTus_user_smartplug_config);
		textWeekWeb = (TextView)findViewById(R.id.txtWeekWeb_user_smartplug_config);
		textWeekThu = (TextView)findViewById(R.id.txtWeekThu_user_smartplug_config);
		textWeekFri = (TextView)findViewById(R.id.txtWeekFri_user_smartplug_config);
		textWeekSat = (TextView)findViewById(R.id.txtWeekSat_user_smartplug_config);
		textWeekSun = (TextView)findViewById(R.id.txtWeekSun_user_smartplug_config);
	
		// refreshView reads device without a null check, so it only runs when kind is non-zero.
		// Otherwise a fixed name is shown.
		if(kind == 0) {
			text1.setText("智慧開關1號");
		}
		else {
			refreshView();
		}
			
		imageBack.setClickable(true);
		imageBack.setOnClickListener(clickListener);
		imageTool2.setClickable(true);
		imageTool2.setOnClickListener(clickListener);
		imageTool3.setClickable(true);
		imageTool3.setOnClickListener(clickListener);
		imageTool4.setClickable(true);
		imageTool4.setOnClickListener(clickListener);
		imageTool5.setClickable(true);
		imageTool5.setOnClickListener(clickListener);
		imageTool6.setClickable(true);
		imageTool6.setOnClickListener(clickListener);
		imageTool7.setClickable(true);
		imageTool7.setOnClickListener(clickListener);
		
		tbtn1.setOnCheckedChangeListener(checkedListener);
		tbtn2.setOnCheckedChangeListener(checkedListener);
	}

	View.OnClickListener clickListener = new SmartplugConfigClickListener(this);
	
	/**
	 * The input allows at most 31 bytes and starts with device.name. The OK label is on the
	 * negative button, handled by SmartplugNameDialogListener, and the Cancel label is on the
	 * positive button, handled by the no-op listener.
	 */
	final void showRenameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DarkTheme);
		EditTextByteLength input = new EditTextByteLength(builder.getContext());
		input.setMaxByteLength(31);
		input.setText(device.name);
		input.setSingleLine(true);
		
		builder.setTitle((String)this.getString(R.string.dialog_title_editName))
			.setIcon(android.R.drawable.ic_dialog_info)
			.setView(input)
			.setNegativeButton((String)getString(R.string.dialog_btn_ok), new SmartplugNameDialogListener(this, input))
			.setPositiveButton((String)getString(R.string.dialog_btn_cancel), new SmartplugNoOpDialogListener(this))
			.show();
	}
	
	CompoundButton.OnCheckedChangeListener checkedListener = new ConfigToggleListener(this);
	
	/**
	 * Packs devId into payload[0..7] low byte first. For example, devId 0x0102 gives
	 * payload[0]=0x02, payload[1]=0x01 and zeros after that. It is sent with sequence 122 and
	 * subtype 8 to a new ChannelSettings with kind 2.
	 */
	void sendNodeId(long devId) {
		FrameBlock data = new FrameBlock();
		ChannelSettings target = new ChannelSettings();
		
		data.sequence = 122;
		data.subtype = 8;
		
		data.payload[0] = (byte)(devId & 0x00FFL);
		data.payload[1] = (byte)((devId >> 8) & 0x00FFL);
		data.payload[2] = (byte)((devId >> 16) & 0x00FFL);
		data.payload[3] = (byte)((devId >> 24) & 0x00FFL);
		data.payload[4] = (byte)((devId >> 32) & 0x00FFL);
		data.payload[5] = (byte)((devId >> 40) & 0x00FFL);
		data.payload[6] = (byte)((devId >> 48) & 0x00FFL);
		data.payload[7] = (byte)((devId >> 56) & 0x00FFL);
		
		NetServiceClient.getInstance().sendData(data.toBytes(), target, 2);
	}
	
	/**
	 * Needs a non-null device. It is called from onCreate when kind is non-zero and after a child
	 * returns a record.
	 */
	final void refreshView() {
		text1.setText(device.name);
	
		// A iconIndex inside the built-in table picks that icon. Any other value tries a custom icon
		// and falls back to entry 0.
		if(device.iconIndex >= 0 && device.iconIndex < IconImageCache.ICON_RESOURCE_IDS.length) {
			iconImage.setImageResource(IconImageCache.ICON_RESOURCE_IDS[device.iconIndex]);
		}
		else if(!manager.loadIcon(this, iconImage, device))
			iconImage.setImageResource(IconImageCache.ICON_RESOURCE_IDS[0]);
		
		// The toggle is only changed when it differs from the record, and switchApplying is set
		// first.
		if(tbtn1.isChecked() != device.switchOn) {
			switchApplying = true;
			tbtn1.setChecked(device.switchOn);
		}

		// serialCode 8 shows N/A for both watt and temperature. Otherwise distance is shown as
		// watts, so 12.5 becomes "12.5 W ".
		if(device.serialCode == 8) {
			text2.setText("N/A");
		}
		else {
			text2.setText(Float.toString(device.distance) + " W ");
		}

		if(device.serialCode == 8) {
			text3.setText("N/A");
		}
		else if(device.dirty) {
			if(tbtn2.isChecked() != true)
				tbtn2.setChecked(true);
			
			text3.setText(Float.toString(toFahrenheit(device.speed)));
		}
		else {
			if(tbtn2.isChecked() != false)
				tbtn2.setChecked(false);
			
			text3.setText(Float.toString(device.speed));
		}
		
		if(this.deviceType == 2)
			applyWeekdayColors();
		else if(this.deviceType == 1) {
			applyScheduleColors();
		}
	}
	
	/**
	 * Paints each weekday white when that day has any hourly slot set, and -10922410 otherwise. A
	 * null device or null scheduleData leaves the colors as they were. modeO 0 paints every day
	 * -10922410.
	 */
	private void applyScheduleColors() {
		boolean[] week;
		int k, j, m;
		
		if(device != null && device.scheduleData != null) {			
			if(device.modeO != 0) {
				week = new boolean[7];
				for(k = 0; k < 7; ++k) {
					week[k] = false;
				}
				
				k = 0;
				m = 0;
				
				// A day is active when any of its 24 hourly slots is set
				for(; m < 7; ++m) {
					for(j = 0; j < 24; ++j) {
						// scheduleData is read as 7 blocks of 24. Day m covers indices m*24 to
						// m*24+23, so a value above 0 at index 30 marks day 1. Index 0 is Sunday.
						if(device.scheduleData[m * 24 + j] > 0) {
							week[k] = true;
							break;
						} 
					}
					
					// k advances with m, so week[k] always refers to the day being scanned.
					++k;
				}
				
				if(week[0])
					textWeekSun.setTextColor(Color.WHITE);
				else
					textWeekSun.setTextColor(-10922410);

				if(week[1])
					textWeekMon.setTextColor(Color.WHITE);
				else
					textWeekMon.setTextColor(-10922410);
				
				if(week[2])
					textWeekTus.setTextColor(Color.WHITE);
				else
					textWeekTus.setTextColor(-10922410);
				
				if(week[3])
					textWeekWeb.setTextColor(Color.WHITE);
				else
					textWeekWeb.setTextColor(-10922410);
				
				if(week[4])
					textWeekThu.setTextColor(Color.WHITE);
				else
					textWeekThu.setTextColor(-10922410);
				
				if(week[5])
					textWeekFri.setTextColor(Color.WHITE);
				else
					textWeekFri.setTextColor(-10922410);
				
				if(week[6])
					textWeekSat.setTextColor(Color.WHITE);
				else
					textWeekSat.setTextColor(-10922410);
			}
			else {
				textWeekSun.setTextColor(-10922410);
				textWeekMon.setTextColor(-10922410);
				textWeekTus.setTextColor(-10922410);
				textWeekWeb.setTextColor(-10922410);
				textWeekThu.setTextColor(-10922410);
				textWeekFri.setTextColor(-10922410);
				textWeekSat.setTextColor(-10922410);
			}
		}
	}
	
	/**
	 * Bit 0x01 is Sunday, and each higher bit up to 0x40 is the next day through Saturday. For
	 * example, weekMask 0x03 makes only Sunday and Monday white. Bit 0x80 is not read.
	 */
	private void applyWeekdayColors() {
		if(device != null) {
			if((device.weekMask & 0x01) > 0)
				textWeekSun.setTextColor(Color.WHITE);
			else
				textWeekSun.setTextColor(-10922410);

			if((device.weekMask & 0x02) > 0)
				textWeekMon.setTextColor(Color.WHITE);
			else
				textWeekMon.setTextColor(-10922410);
			
			if((device.weekMask & 0x04) > 0)
				textWeekTus.setTextColor(Color.WHITE);
			else
				textWeekTus.setTextColor(-10922410);
			
			if((device.weekMask & 0x08) > 0)
				textWeekWeb.setTextColor(Color.WHITE);
			else
				textWeekWeb.setTextColor(-10922410);
			
			if((device.weekMask & 0x10) > 0)
				textWeekThu.setTextColor(Color.WHITE);
			else
				textWeekThu.setTextColor(-10922410);
			
			if((device.weekMask & 0x20) > 0)
				textWeekFri.setTextColor(Color.WHITE);
			else
				textWeekFri.setTextColor(-10922410);
			
			if((device.weekMask & 0x40) > 0)
				textWeekSat.setTextColor(Color.WHITE);
			else
				textWeekSat.setTextColor(-10922410);
		}
	}
	
	/**
	 * Sends a status poll request to the node.
	 */
	private void requestStatus() {
		// Does nothing when kind is 0. Otherwise node must be non-null. The payload is a Header
		// carrying node.boxId with the other serial fields set to zero, sent with sequence 27 and
		// subtype 19.
		if(kind != 0) {
			FrameBlock data = new FrameBlock();
			data.sequence = 27;

            Header header = new Header();
            header.serialHigh = node.boxId;
            header.serialLow = 0;
            header.serialCode = 0;
            header.serialType = 0;
            
            data.payload = header.toBytes();
			data.subtype = 19;
			NetServiceClient.getInstance().sendData(data.toBytes(), node, kind);
		}
	}
	
	float toFahrenheit(float celsius) {
		// Example: 25 gives 1.8*25+32 = 77.0.
		return 1.8F * celsius + 32.0F;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (orientation != newConfig.orientation) {
			int tmp = newConfig.orientation;
			orientation = newConfig.orientation;
		}
	}
	
	DialogInterface.OnClickListener neutralListener = new ConfigCancelListener(this);
	
	DialogInterface.OnClickListener confirmListener = new ConfigRetryListener(this);
	
	DialogInterface.OnClickListener dismissListener = new ConfigConfirmListener(this);
	
	@Override
	public void onBackPressed() {
		if(kind == 0)
			super.onBackPressed();
		else if(device != null && device2 != null) {
			// Only name and iconIndex are compared, so a changed switch state alone never raises
			// the warning. device.name must be non-null.
			if(device.name.equals(device2.name) && device.iconIndex == device2.iconIndex) {
				Intent intent = new Intent();
				intent.putExtra("DEVICE", device);
				setResult(Activity.RESULT_OK, intent);
				
				finish();
			}
			else {
				// The dialog's negative button goes to ConfigRetryListener and its positive button
				// to ConfigConfirmListener.
				confirmDialog.setNegativeListener(confirmListener);
				confirmDialog.setPositiveListener(dismissListener);
				confirmDialog.showAlert(false, this.getString(R.string.dialog_title_message), this.getString(R.string.dialog_content_changeDevice));
			}
		}
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.clearCache();
		manager.recycleDefaultBitmap();
	}
	
	Thread pollThread;
	
	Runnable pollTask = new ConfigPollTask(this); 
	
	TimeoutListener connectionListener = new ConfigTimeoutListener2(this);
	
	@Override
	protected void onPause() {
		super.onPause();
		
		paused = true;

		// Interrupted only while alive. The field is not cleared, so onResume sees the old thread
		// object.
		if(pollThread != null) {
			if(pollThread.isAlive()) 
				pollThread.interrupt();
		}
		
		confirmDialog.dismissLoading();
		
		// Releases only when onResume connected, which matches the kind check there.
		if(kind != 0)	
			NetServiceClient.getInstance().release();
		
		f_receiver.unregister();

		manager.clearCache();
		
		if(helper != null) {
			helper.stop();
			helper = null;
		}
		
		confirmDialog.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// onActivityResult has run by now, so a flag still set means no child result came back.
		if(restartCheck) {
			restartCheck = false;
			if(stopped) {
				setResult(-77);
				finish();
			}
			else {
				stopped = true;
				((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(device != null ? (int) device.serialLow : 1);
			}
		}
		
		version = 0;
		paused = false;
		switchApplying = false;
				
		f_receiver.register();
		
		if(kind != 0) {
			// The status request goes out before connect. Both need node, and mac_id needs device
			// to be non-null.
			requestStatus();
			long mac_id[] = new long[1];
			mac_id[0] = device.serialLow;
			
			// mac_id is a one-element array holding the device's serialLow.
			if(forceMode == 2)
				NetServiceClient.getInstance().connect(this.getApplicationContext(), node, kind, mac_id, callback, responser, 1);
			else
				NetServiceClient.getInstance().connect(this.getApplicationContext(), node, kind, mac_id, callback, responser);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// A second onStart without a child result in between means the user came back from
		// elsewhere. onResume checks this after onActivityResult and closes the screen with -77.
		if(stopped) {
			restartCheck = true;
		}
		else {
			stopped = true;

			NotificationManager notification = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (device != null) {
				notification.cancel((int) (device.serialLow));
			}
			else 
				notification.cancel(1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		
		// A -77 from a child is passed up, so a chain of these screens all close together.
		if (responseCode == -77) {
			setResult(-77);
			finish();
		}
		else {
			// Clears the flag so the onStart that follows a child's return is not treated as a
			// restart.
			stopped = false;
			
			// Only request codes 42 and 43 with RESULT_OK and a non-null DEVICE extra replace the
			// record. Every other result is ignored.
			if(requestCode == 43 || requestCode == 42) {
				if(responseCode == Activity.RESULT_OK) {
					if(data != null) {
						DeviceRecord ptr = (DeviceRecord) data.getSerializableExtra("DEVICE");
						if(ptr != null) {
							device = ptr;
							// Refreshing the snapshot means onBackPressed does not warn about
							// changes the child has already returned.
							device2 = device.copy();
							if(this.deviceType == 2) {
								if(positionRecord == null) 
									positionRecord = new PositionRecord();
								
								// Copies the new record into whichever holder matches deviceType,
								// and reuses the holder on later results.
								device.writeTo(positionRecord);
							}
							else if(this.deviceType == 1) {
								if(skillInfo == null)
									skillInfo = new SkillInfo();
								
								device.writeTo(skillInfo);								
							}
							
							refreshView();
							state = 1;
						}
					}
				}
			}
		}
	}
}
