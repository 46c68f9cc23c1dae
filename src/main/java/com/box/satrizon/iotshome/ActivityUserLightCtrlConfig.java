/*
 * Shows and edits one light-control device record. onCreate reads the device, node, kind and force
 * mode from the launching intent, keeps a copy as the change baseline, and fills the name, icon,
 * switch and weekday labels through refreshView. While resumed with a nonzero kind, it connects
 * the NetServiceClient instance with the device's serialLow as the only key and the deviceListener
 * and deviceCallback fields; onPause releases that connection, unregisters the receiver and stops
 * any retry timer. Results from request codes 42 or 43 replace both the device and its baseline,
 * and onBackPressed either returns the device or shows a confirmation dialog when name or icon
 * differ.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.box.satrizon.netservice.PositionRecord;
import com.box.satrizon.netservice.SkillInfo;
import com.box.satrizon.widget.EditTextByteLength;

public class ActivityUserLightCtrlConfig extends Activity {
	/**
	 * -1 means no orientation has been recorded yet; onConfigurationChanged overwrites it whenever
	 * the orientation differs.
	 */
	private int lastOrientation = -1;
	
	ChannelSettings node;
	DeviceRecord device;
	/**
	 * Baseline copy taken in onCreate and again after a child result; onBackPressed compares only
	 * name and iconIndex against it.
	 */
	DeviceRecord originalDevice;
	SkillInfo deviceQuery;
	PositionRecord deviceQueryV2;
	/**
	 * 2 when checkVersion(rawDate, "30") holds, 1 otherwise, 0 with no device. It picks
	 * updateWeekColors (2) or updateScheduleColors (1) and whether child results are written into
	 * a PositionRecord or a SkillInfo.
	 */
	int deviceMode;
	
	/**
	 * Read from the KIND extra. With 0 no connection is made or released, a fixed name is shown
	 * and back closes at once; any other value is passed to connect.
	 */
	int kind;
	/**
	 * toggleChanged is set by refreshView just before a programmatic setChecked and cleared on
	 * each resume, so code sharing this instance can tell such changes from user taps.
	 */
	boolean pending, toggleChanged;
	ConnectRetryController timer;
	DialogManager confirmDialog;
	boolean ready;
	/**
	 * onStart sets this on the first start and finishes the screen if it is already set;
	 * onActivityResult clears it.
	 */
	private boolean sessionEnded;
	Thread worker, poller;
	/**
	 * Reset to zero on each resume; volatile so a write from one thread is seen by reads on
	 * others.
	 */
	volatile int sendCounter;
	private int forceMode;
	private Receive_Foreground receiver;
	private IconImageCache iconCache;
	/**
	 * Starts as RESULT_CANCELED and becomes 1 once a child screen hands back a device.
	 */
	int resultState;

	TextView nameText;
	ImageView iconView;
	ToggleButton switchToggle;
	ToggleButton temperToggle;
	TextView wattText, temperText, mondayText, tuesdayText, wednesdayText, thursdayText,
	fridayText, saturdayText, sundayText;
	
	boolean paused;
	
	/**
	 * Each listener receives this activity so it can reach its fields. They are built during field
	 * initialisation, before onCreate has found any view.
	 */
	DataListener deviceListener = new LightCtrlConfigDataListener(this);
	
	ConnectListener deviceCallback = new LightCtrlConfigConnectListener(this);
	
	View.OnClickListener clickListener = new LightCtrlConfigClickListener(this); 
	
	CompoundButton.OnCheckedChangeListener checkedListener = new LightSwitchListener(this); 
	
	DialogInterface.OnClickListener saveClick = new ExitClickListener(this);
	
	DialogInterface.OnClickListener confirmListener = new RetryClickListener(this);
	
	DialogInterface.OnClickListener cancelListener = new ResultOkClickListener(this);
	
	TimeoutListener dataListener = new TimeoutListener3(this);

	Runnable updateTask = new StatusPollRunnable(this);
	
	Runnable refreshTask = new LightCtrlConfigDelayTask(this);

	@SuppressLint("HandlerLeak")
	Handler uiHandler = new LightCtrlConfigHandler(this);
	
	/**
	 * The negative button carries the ok label and the rename listener, which is given the input
	 * field; the positive button carries the cancel label and a listener that is handed no input.
	 */
	final void showRenameDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.DarkTheme);
		EditTextByteLength input = new EditTextByteLength(alert.getContext());
		input.setMaxByteLength(31);
		input.setText(device.name);
		input.setSingleLine(true);
		alert.setTitle(getString(R.string.dialog_title_editName))
			.setIcon(android.R.drawable.ic_dialog_info)
			.setView(input)
			.setNegativeButton(getString(R.string.dialog_btn_ok), new LightCtrlConfigRenameListener(this, input))
			.setPositiveButton(getString(R.string.dialog_btn_cancel), new LightCtrlConfigNoopListener(this)).show();
	}
	
	/**
	 * Example: id 0x0102 gives payload[0] = 0x02, payload[1] = 0x01 and payload[2] through
	 * payload[7] = 0, since each shift moves the next byte into the low eight bits.
	 */
	final void sendDeviceId(long id) {
		FrameBlock frame = new FrameBlock();
		frame.sequence = (byte)0x7a;
		frame.subtype = 8;
		// id is written little-endian
		frame.payload[0] = (byte)(id & 0xff);
		frame.payload[1] = (byte)((id >> 8) & 0xff);
		frame.payload[2] = (byte)((id >> 16) & 0xff);
		frame.payload[3] = (byte)((id >> 24) & 0xff);
		frame.payload[4] = (byte)((id >> 32) & 0xff);
		frame.payload[5] = (byte)((id >> 40) & 0xff);
		frame.payload[6] = (byte)((id >> 48) & 0xff);
		frame.payload[7] = (byte)((id >> 56) & 0xff);
		ChannelSettings channel = new ChannelSettings();
		// A new ChannelSettings is used here, not the node field that was passed to connect.
		NetServiceClient.getInstance().sendData(frame.toBytes(), channel, 2);
	}
	
	/**
	 * Called from onCreate when kind is nonzero and after a child result; it reads device without
	 * a null check, so device must be set before it runs.
	 */
	final void refreshView() {
		nameText.setText(device.name);
		// Icon order: a iconIndex inside the built-in table picks that icon, else the cache is
		// tried, else built-in icon 0 is used.
		if(device.iconIndex >= 0 && device.iconIndex < IconImageCache.ICON_RESOURCE_IDS.length)
			iconView.setImageResource(IconImageCache.ICON_RESOURCE_IDS[device.iconIndex]);
		else if(!iconCache.loadIcon(this, iconView, device)) {
			iconView.setImageResource(IconImageCache.ICON_RESOURCE_IDS[0]);
		}
		// Serial codes 16, 18 and 303 show primaryOn on the switch. Every other code shows secondaryOn.
		if(device.serialCode == 16 || device.serialCode == 18 || device.serialCode == 303) {
			// toggleChanged is raised before setChecked because setChecked calls the
			// checked-change listener right away when the state differs; if the state already
			// matches, neither happens.
			if(switchToggle.isChecked() != device.primaryOn) {
				toggleChanged = true;
				switchToggle.setChecked(device.primaryOn);
			}
		}else {
			if(switchToggle.isChecked() != device.secondaryOn) {
				toggleChanged = true;
				switchToggle.setChecked(device.secondaryOn);
			}
		}
		// Watt and temperature always read N/A; onCreate also hides both rows.
		wattText.setText("N/A");
		temperText.setText("N/A");
		// With deviceMode 0 the weekday colors are left unchanged.
		if(deviceMode == 2) updateWeekColors();
		else if(deviceMode == 1) updateScheduleColors();
	}
	
	/**
	 * scheduleData holds 7 days of 24 hourly slots, day i at indexes i*24 to i*24+23, with day 0
	 * drawn on the Sunday label, so it needs at least 168 entries. Example: only scheduleData[30]
	 * > 0 gives day 1 and a white Monday, all other days grey. modeO 0 greys every day whatever
	 * the slots hold.
	 */
	private void updateScheduleColors() {
		if(device != null && device.scheduleData != null) {
			if(device.modeO == 0) {
				sundayText.setTextColor(0xff595656);
				mondayText.setTextColor(0xff595656);
				tuesdayText.setTextColor(0xff595656);
				wednesdayText.setTextColor(0xff595656);
				thursdayText.setTextColor(0xff595656);
				fridayText.setTextColor(0xff595656);
				saturdayText.setTextColor(0xff595656);
			}else {
				// a day is marked when any of its 24 hourly slots is set
				boolean[] week = new boolean[7];
				for(int i = 0; i < 7; i++) week[i] = false;
				// idx rises by one per outer pass, so it always equals i.
				int idx = 0;
				for(int i = 0; i < 7; i++) {
					for(int j = 0; j < 24; j++) {
						if(device.scheduleData[i * 24 + j] > 0) {
							week[idx] = true;
							break;
						}
					}
					idx++;
				}
				if(week[0]) sundayText.setTextColor(Color.WHITE);
				else sundayText.setTextColor(0xff595656);
				
				if(week[1]) mondayText.setTextColor(Color.WHITE);
				else mondayText.setTextColor(0xff595656);
				
				if(week[2]) tuesdayText.setTextColor(Color.WHITE);
				else tuesdayText.setTextColor(0xff595656);
				
				if(week[3]) wednesdayText.setTextColor(Color.WHITE);
				else wednesdayText.setTextColor(0xff595656);
				
				if(week[4]) thursdayText.setTextColor(Color.WHITE);
				else thursdayText.setTextColor(0xff595656);
				
				if(week[5]) fridayText.setTextColor(Color.WHITE);
				else fridayText.setTextColor(0xff595656);
				
				if(week[6]) saturdayText.setTextColor(Color.WHITE);
				else saturdayText.setTextColor(0xff595656);			
			}
		}
	}
	
	/**
	 * Bit 0 maps to Sunday up to bit 6 for Saturday, and bit 7 is ignored. Example: weekMask 0x05
	 * sets bits 0 and 2, so Sunday and Tuesday turn white and the rest grey 0xff595656.
	 */
	private void updateWeekColors() {
		if(device != null) {
			if((device.weekMask & 0x01) > 0) sundayText.setTextColor(Color.WHITE);
			else sundayText.setTextColor(0xff595656);
			
			if((device.weekMask & 0x02) > 0) mondayText.setTextColor(Color.WHITE);
			else mondayText.setTextColor(0xff595656);
			
			if((device.weekMask & 0x04) > 0) tuesdayText.setTextColor(Color.WHITE);
			else tuesdayText.setTextColor(0xff595656);
			
			if((device.weekMask & 0x08) > 0) wednesdayText.setTextColor(Color.WHITE);
			else wednesdayText.setTextColor(0xff595656);
			
			if((device.weekMask & 0x10) > 0) thursdayText.setTextColor(Color.WHITE);
			else thursdayText.setTextColor(0xff595656);
			
			if((device.weekMask & 0x20) > 0) fridayText.setTextColor(Color.WHITE);
			else fridayText.setTextColor(0xff595656);
			
			if((device.weekMask & 0x40) > 0) saturdayText.setTextColor(Color.WHITE);
			else saturdayText.setTextColor(0xff595656);			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any code of -77 or lower is passed to this screen's own caller before closing; onStart
		// uses -77 itself.
		if(resultCode <= -77) {
			setResult(resultCode);
			finish();return;
		}
		// Clears the flag that onStart checks, so the next start does not finish the screen.
		sessionEnded = false;
		if((requestCode == 43 || requestCode == 42)
				&& resultCode == Activity.RESULT_OK && data != null) {
			DeviceRecord devTemp = (DeviceRecord)data.getSerializableExtra("DEVICE");
			if(devTemp != null) {
				device = devTemp;
				// A fresh baseline means edits already accepted on the child screen do not count
				// as unsaved changes on back.
				originalDevice = device.copy();
				if(deviceMode == 2) {
					// The query object is created on first need and filled by writeTo with the
					// form matching deviceMode.
					if(deviceQueryV2 == null)
						deviceQueryV2 = new PositionRecord();
					device.writeTo(deviceQueryV2);
				}else if(deviceMode == 1) {
					if(deviceQuery == null)
						deviceQuery = new SkillInfo();
					device.writeTo(deviceQuery);
				}
				refreshView();
				resultState = 1;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// No device connection exists for kind 0, so default back handling is enough.
		if(kind == 0) {
			super.onBackPressed();
			return;
		}
		if(device != null && originalDevice != null) {
			// Only name and iconIndex count as changes. If both match the baseline, the device is
			// returned with RESULT_OK without asking.
			if(device.name.equals(originalDevice.name) && device.iconIndex == originalDevice.iconIndex) {
				Intent intent = new Intent();
				intent.putExtra("DEVICE", device);
				setResult(Activity.RESULT_OK, intent);
				finish();return;
			}
			// Both dialog listeners are assigned on every call right before showAlert.
			confirmDialog.setNegativeListener(confirmListener);
			confirmDialog.setPositiveListener(cancelListener);
			confirmDialog.showAlert(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
		}else super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if(lastOrientation != newConfig.orientation) {
			final int orientation = newConfig.orientation;
			lastOrientation = newConfig.orientation;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_lightctrl_config);
		
		// Defaults to 0; only 2 changes how onResume connects.
		forceMode = getIntent().getIntExtra("FORCEMODE", 0);
		node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		// May be null, in which case the baseline stays null and deviceMode becomes 0.
		device = (DeviceRecord)getIntent().getSerializableExtra("DEVICE");
		originalDevice = device != null ? device.copy() : null;

		pending = false;
		ready = false;
		resultState = Activity.RESULT_CANCELED;
		sessionEnded = false;

		confirmDialog = new DialogManager(this);
		receiver = new Receive_Foreground(this, device);
		iconCache = new IconImageCache();
		if(device != null) {
			deviceMode = FrameBlock.checkVersion(device.rawDate, "30") ? 2 : 1;
		}else deviceMode = 0;

		ImageView imageView_back = (ImageView)findViewById(R.id.imgBack_user_lightctrl_config);
		ImageView imageView_home = (ImageView)findViewById(R.id.imgHome_user_lightctrl_config);
		ImageView imageView_setup = (ImageView)findViewById(R.id.imgSetup_user_lightctrl_config);
		ImageView imageView_schedule = (ImageView)findViewById(R.id.imgSchedule_user_lightctrl_config);
		ImageView imageView_temper = (ImageView)findViewById(R.id.imgTemper_user_lightctrl_config);
		ImageView imageView_version = (ImageView)findViewById(R.id.imgVersion_user_lightctrl_config);
		LinearLayout init_schedule = (LinearLayout)findViewById(R.id.llayoutSchedule_user_lightctrl_config);
		LinearLayout init_watt = (LinearLayout)findViewById(R.id.llayoutWatt_user_lightctrl_config);
		LinearLayout init_temper = (LinearLayout)findViewById(R.id.llayoutTemper_user_lightctrl_config);
		iconView = (ImageView)findViewById(R.id.imgIcon_user_lightctrl_config);
		nameText = (TextView)findViewById(R.id.txtName_user_lightctrl_config);
		switchToggle = (ToggleButton)findViewById(R.id.togglebtnSwitch_user_lightctrl_config);
		temperToggle = (ToggleButton)findViewById(R.id.togglebtnTemper_user_lightctrl_config);
		wattText = (TextView)findViewById(R.id.txtWatt_user_lightctrl_config);
		temperText = (TextView)findViewById(R.id.txtTemper_user_lightctrl_config);
		mondayText = (TextView)findViewById(R.id.txtWeekMon_user_lightctrl_config);
		tuesdayText = (TextView)findViewById(R.id.txtWeekTus_user_lightctrl_config);
		wednesdayText = (TextView)findViewById(R.id.txtWeekWeb_user_lightctrl_config);
		thursdayText = (TextView)findViewById(R.id.txtWeekThu_user_lightctrl_config);
		fridayText = (TextView)findViewById(R.id.txtWeekFri_user_lightctrl_config);
		saturdayText = (TextView)findViewById(R.id.txtWeekSat_user_lightctrl_config);
		sundayText = (TextView)findViewById(R.id.txtWeekSun_user_lightctrl_config);
		
		// The schedule row is shown only for codes 18 and 303. Codes 16, 18 and 303 also get the
		// toggle selector background used for the primaryOn switch.
		if(device != null) {
			// INVISIBLE keeps the schedule row's space in the layout, unlike the GONE used for the
			// watt and temperature rows.
			if(device.serialCode == 18 || device.serialCode == 303) init_schedule.setVisibility(View.VISIBLE);
			else init_schedule.setVisibility(View.INVISIBLE);
			if(device.serialCode == 16 || device.serialCode == 18 || device.serialCode == 303)
				switchToggle.setBackgroundResource(R.drawable.selector_item_togglebutton);
		}
		init_watt.setVisibility(View.GONE);
		init_temper.setVisibility(View.GONE);
		
		// For kind 0 a fixed name is shown and refreshView is skipped.
		if(kind == 0) {
			nameText.setText("燈控1號");
		}else {
			refreshView();
		}

		imageView_back.setClickable(true);
		imageView_back.setOnClickListener(clickListener);
		imageView_home.setClickable(true);
		imageView_home.setOnClickListener(clickListener);
		imageView_setup.setClickable(true);
		imageView_setup.setOnClickListener(clickListener);
		imageView_schedule.setClickable(true);
		imageView_schedule.setOnClickListener(clickListener);
		imageView_temper.setClickable(true);
		imageView_temper.setOnClickListener(clickListener);		
		imageView_version.setClickable(true);
		imageView_version.setOnClickListener(clickListener);
		// Both toggles report to the same listener, which must tell them apart by the button it is
		// given.
		switchToggle.setOnCheckedChangeListener(checkedListener);
		temperToggle.setOnCheckedChangeListener(checkedListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears icons on destroy and also recycles the default bitmap, which onPause leaves in
		// place.
		iconCache.clearCache();
		iconCache.recycleDefaultBitmap();
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		// Only worker is interrupted here; poller is not touched.
		if(worker != null && worker.isAlive())
			worker.interrupt();
		confirmDialog.dismissLoading();
		if(kind != 0) {
            // Release mirrors the connect in onResume, which also runs only for a nonzero kind.
            NetServiceClient.getInstance().release();
        }
		receiver.unregister();
		iconCache.clearCache();
		// The timer is stopped and dropped so no retry survives a pause.
		if(timer != null) {
			timer.stop();
			timer = null;
		}
		confirmDialog.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendCounter = 0;
		paused = false;
		toggleChanged = false;
		// Pairs with receiver.unregister in onPause.
		receiver.register();

		if(kind != 0) {
			// device must be non-null whenever kind is nonzero, since its serialLow is read
			// without a check.
			long id = device.serialLow;
			// forceMode 2 adds a trailing argument of 1 to connect; every other value uses the
			// shorter overload.
			if(forceMode == 2) {
                long[] keys = {id};
                NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, keys, deviceListener, deviceCallback, 1);
            } else {
				long[] keys = {id};
				NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, keys, deviceListener, deviceCallback);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// a second start without an activity result in between closes this screen
		if(!sessionEnded) {
			sessionEnded = true;
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// The cast keeps the low 32 bits, so serialLow 0x100000005 cancels notification 5;
			// without a device, notification 1 is cancelled.
			if (device != null) notificationManager.cancel((int) device.serialLow);
			else notificationManager.cancel(1);
		}else {
			// -77 reaches the caller's onActivityResult, where any code of -77 or lower makes that
			// screen close as well.
			setResult(-77);
			finish();
		}
	}
}
