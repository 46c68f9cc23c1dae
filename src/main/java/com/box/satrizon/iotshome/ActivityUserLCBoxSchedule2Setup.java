/*
 * Edits one schedule entry, an ItemSlot holding a 32-byte name, start and end times and a weekday
 * mask, and returns it with the device as SCHEDULE and DEVICE extras. The entry comes in through
 * the SCHEDULE extra. When that extra is missing, a new entry is made with defaults and the setup
 * button stays visible; otherwise the setup button is hidden. The weekday mask is replaced from a
 * request-code-42 result carrying WEEKDAY, and refreshViews shows the name, times and days from
 * the slot. The NetServiceClient connection follows the same onResume/onPause pairing as the other
 * schedule screens, and a -77 result closes this screen in turn.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.ItemSlot;
import com.box.satrizon.utility.NetworkUtils;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.Arrays;
import java.util.Locale;

public class ActivityUserLCBoxSchedule2Setup extends Activity
{
	ChannelSettings node;
	DeviceRecord device;
	/**
	 * enchantByte and durabilityByte hold the start hour and minute, socketByte and flagsByte the
	 * end hour and minute, gradeByte the weekday mask, and optionBytes the 32-byte name.
	 */
	ItemSlot schedule;
	
	int kind;
	
	DialogManager dialogHelper;
	private Receive_Foreground foregroundReceiver;
	ConnectRetryController utilityTask;
	private int orientation = -1;
	private boolean finishRequested;
	
	EditTextByteLength nameEdit;
	
	TextView monText, tueText, wedText, thuText, friText, satText, sunText;
	TextView startTimeText, endTimeText;
	
	DataListener deviceCallback = new Schedule2SetupRecvListener(this);
	ConnectListener dataCallback = new Schedule2SetupConnectListener(this);
	View.OnClickListener clickListener = new Schedule2SetupClickListener(this);
	
	@Override
	public void onBackPressed() {
		// a type byte of -1 marks a schedule that has not been confirmed yet
		if (device == null || schedule == null || schedule.typeByte == -1)
			super.onBackPressed();
		else {
			// The typed name is turned into bytes and cut or zero-padded to exactly 32, so a
			// 40-byte name loses its last 8 bytes.
			schedule.optionBytes = Arrays.copyOf(nameEdit.getText().toString().getBytes(), 32);
			Intent intent = new Intent();
			intent.putExtra("DEVICE", device);
			intent.putExtra("SCHEDULE", schedule);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (orientation != newConfig.orientation) {
			orientation = newConfig.orientation;
		}
	}
	
	DialogInterface.OnClickListener dialogListener = new Schedule2SetupCancelListener(this);
	
	/**
	 * Needs schedule and all the text views to be set; onCreate calls it once, after the view
	 * lookups.
	 */
	private void refreshViews() {
		showName();
		showStartTime();
		showEndTime();
		refreshWeekLabels();
	}
	
	private void showName() {
		// Turns the stored name bytes back into text for the edit box.
		String str = NetworkUtils.bytesToStringTrimmed(schedule.optionBytes);
		nameEdit.setText(str);
	}
	
	final void showStartTime() {
		// Hours and minutes are zero-padded to two digits, so 9 and 5 show as 09:05.
		String h = String.format(Locale.US, "%02d", schedule.enchantByte);
		String m = String.format(Locale.US, "%02d", schedule.durabilityByte);
		
		startTimeText.setText(getString(R.string.act_user_shareaccount_add_startdate) + " " + h + ":" + m);
	}
	
	final void showEndTime() {
		// A new entry shows 23:59 here, from its defaults.
		String h = String.format(Locale.US, "%02d", schedule.socketByte);
		String m = String.format(Locale.US, "%02d", schedule.flagsByte);
		
		endTimeText.setText(getString(R.string.act_user_shareaccount_add_stopdate) + " " + h + ":" + m);
	}
	
	private void refreshWeekLabels() {
		colorWeekLabels();
	}
	
	/**
	 * Selected days are drawn black and the others light grey, using the weekday screen's bit
	 * layout; mask 0x41 darkens only Sunday and Saturday.
	 */
	private void colorWeekLabels() {
		if (schedule != null) {
			if ((schedule.gradeByte & 0b00000001) > 0)
				sunText.setTextColor(0xff000000);
			else
				sunText.setTextColor(0xffd0d0d0);
			if ((schedule.gradeByte & 0b00000010) > 0)
				monText.setTextColor(0xff000000);
			else
				monText.setTextColor(0xffd0d0d0);
			if ((schedule.gradeByte & 0b00000100) > 0)
				tueText.setTextColor(0xff000000);
			else
				tueText.setTextColor(0xffd0d0d0);
			
			if ((schedule.gradeByte & 0b00001000) > 0)
				wedText.setTextColor(0xff000000);
			else
				wedText.setTextColor(0xffd0d0d0);
			if ((schedule.gradeByte & 0b00010000) > 0)
				thuText.setTextColor(0xff000000);
			else
				thuText.setTextColor(0xffd0d0d0);
			if ((schedule.gradeByte & 0b00100000) > 0)
				friText.setTextColor(0xff000000);
			else
				friText.setTextColor(0xffd0d0d0);
			if ((schedule.gradeByte & 0b01000000) > 0)
				satText.setTextColor(0xff000000);
			else
				satText.setTextColor(0xffd0d0d0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only exactly -77 closes this screen and is passed on; any other code, including other
		// negative ones, is handled as a normal result.
		if (resultCode == -77) {
			setResult(-77);
			finish();
		}
		else {
			// Clearing the flag keeps a following onStart from closing the screen after this
			// result.
			finishRequested = false;
			switch (requestCode) {
				case 42: // 編輯星期
					if (resultCode == Activity.RESULT_OK) {
						if (data != null) {
							// The returned mask replaces gradeByte directly, and a missing extra
							// gives 0, meaning no days.
							byte weekday = data.getByteExtra("WEEKDAY", (byte) 0x00);
							schedule.gradeByte = weekday;
							refreshWeekLabels();
						}
					}
					break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_lcbox_schedule2_setup);
		
		node   = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		kind   = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
		schedule = (ItemSlot) getIntent().getSerializableExtra("SCHEDULE");
		
		dialogHelper = new DialogManager(this);
		foregroundReceiver = new Receive_Foreground(this);
		
		finishRequested = false;
		
		ImageView back  = (ImageView) findViewById(R.id.imgBack_user_lcbox_schedule2_setup);
		ImageView setup = (ImageView) findViewById(R.id.imgSetup_user_lcbox_schedule2_setup);
		
		LinearLayout llayoutWeek = (LinearLayout) findViewById(R.id.llayoutWeek_user_lcbox_schedule2_setup);
		LinearLayout llayoutStartTime = (LinearLayout) findViewById(R.id.llayoutStartTime_user_lcbox_schedule2_setup);
		LinearLayout llayoutEndTime = (LinearLayout) findViewById(R.id.llayoutEndTime_user_lcbox_schedule2_setup);
		
		nameEdit = (EditTextByteLength) findViewById(R.id.editName_user_lcbox_schedule2_setup);
		monText = (TextView) findViewById(R.id.txtWeekMon_user_lcbox_schedule2_setup);
		tueText = (TextView) findViewById(R.id.txtWeekTus_user_lcbox_schedule2_setup);
		wedText = (TextView) findViewById(R.id.txtWeekWeb_user_lcbox_schedule2_setup);
		thuText = (TextView) findViewById(R.id.txtWeekThu_user_lcbox_schedule2_setup);
		friText = (TextView) findViewById(R.id.txtWeekFri_user_lcbox_schedule2_setup);
		satText = (TextView) findViewById(R.id.txtWeekSat_user_lcbox_schedule2_setup);
		sunText = (TextView) findViewById(R.id.txtWeekSun_user_lcbox_schedule2_setup);
		startTimeText = (TextView) findViewById(R.id.txtStartTime_user_lcbox_schedule2_setup);
		endTimeText = (TextView) findViewById(R.id.txtEndTime_user_lcbox_schedule2_setup);
		
		// Without a SCHEDULE extra, a new entry is made. Its typeByte is 0xFF, which reads back as
		// -1 in a signed byte and so makes onBackPressed leave without a result. It also gets all
		// seven days in mask 0x7F and an end time of 23:59.
		if (schedule == null) {
			schedule = new ItemSlot();
			schedule.typeByte = (byte)0xFF;
			schedule.optionBytes = Arrays.copyOf("ScheduleName".getBytes(), 32);
			schedule.indexByte = 1;
			schedule.gradeByte = 0x7F;
			schedule.socketByte = 23;
			schedule.flagsByte = 59;
		}
		else
			setup.setVisibility(View.INVISIBLE);
		refreshViews();
		
		back.setClickable(true);
		back.setOnClickListener(clickListener);
		
		setup.setClickable(true);
		setup.setOnClickListener(clickListener);
		
		llayoutWeek.setClickable(true);
		llayoutWeek.setOnClickListener(clickListener);
		
		llayoutStartTime.setClickable(true);
		llayoutStartTime.setOnClickListener(clickListener);
		
		llayoutEndTime.setClickable(true);
		llayoutEndTime.setOnClickListener(clickListener);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		dialogHelper.dismissLoading();
		// The current name is written back to the slot on every pause, so the slot holds the typed
		// name whenever another screen is in front.
		schedule.optionBytes = Arrays.copyOf(nameEdit.getText().toString().getBytes(), 32);
		// As on the other schedule screens, the connection is released only for a nonzero kind and
		// reopened in onResume.
		if (kind != 0)
			NetServiceClient.getInstance().release();
		foregroundReceiver.unregister();
		if (utilityTask != null) {
			utilityTask.stop();
			utilityTask = null;
		}
		dialogHelper.reset();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		foregroundReceiver.register();
		if (kind != 0) {
			long[] serialLows = { device.serialLow };
			NetServiceClient.getInstance().connect(
					getApplicationContext(), node, kind, serialLows, deviceCallback, dataCallback);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// finishRequested is cleared only in onCreate and onActivityResult, so any other restart
		// closes this screen with -77.
		if (finishRequested) {
			setResult(-77);
			finish();
		}
		finishRequested = true;
	}
}
