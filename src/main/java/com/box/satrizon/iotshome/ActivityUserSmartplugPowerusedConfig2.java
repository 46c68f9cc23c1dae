/*
 * Shows a smart plug's power use as a line chart for a day, week, month or year, with tabs to
 * choose the period and a kWh total below. selectPeriod highlights a tab and restarts a background
 * worker (pollRunnable on pollThread) behind a loading dialog, while shiftRange moves the
 * reference time timeMillis. refreshView turns values into chartValues and rewrites the title,
 * range and total from periodType and timeMillis. The stopRequested flag is shared with that
 * worker, and selectPeriod and shiftRange do nothing while it is false. Weeks start on Monday and
 * are counted inside timeMillis's month. When kind is nonzero, onResume opens the network
 * connection and onPause releases it.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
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
import com.box.satrizon.iotshome.widget.LabeledLineChart;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.SkillInfo;
import com.github.mikephil.charting.charts.LineChart;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ActivityUserSmartplugPowerusedConfig2 extends Activity {

	// Widgets
	TextView dayTab = null;
	TextView weekTab = null;
	TextView monthTab = null;
	TextView yearTab = null;
	TextView customTab = null;
	TextView rangeTitle = null;
	TextView rangeDescription = null;
	TextView valueText = null;
	LabeledLineChart labeledChart;
	
	// Status
	private int orientation = -1;
	/**
	 * Set to 0 by resetWorker each time a new worker thread starts.
	 */
	int tick;
	/**
	 * Connection kind from the KIND extra; with 0, onResume opens no connection and onPause
	 * releases none.
	 */
	int kind;
	int inactiveBg = R.drawable.img_smartplug_powerused_select_inactive;
	int activeBg = R.drawable.img_smartplug_powerused_select_active;
	
	// Workers
	boolean stopRequested;
	Thread pollThread;
	
	// Data
	DeviceRecord device;
	/**
	 * Snapshot of device, taken in onCreate and taken again whenever a child result replaces
	 * device.
	 */
	DeviceRecord copy;
	ChannelSettings node;
	SkillInfo skillInfo;
	/**
	 * Usage per slot; in week mode entry d-1 is read as day d of the month.
	 */
	ArrayList<Double> values;
	/**
	 * Series handed to the chart and rebuilt by loadValues; null entries pad a partial week and
	 * are skipped in the total.
	 */
	ArrayList<Float> chartValues;
	/**
	 * Period code: 0 day, 1 week, 2 and 28 to 31 month, 3 year; the switches treat 2 and 28 to 31
	 * alike, and 4 only changes the highlighted tab here.
	 */
	int periodType;
	/**
	 * Reference instant for the shown range; every range, title and week computation reads its
	 * date in the default calendar.
	 */
	long timeMillis;
	/**
	 * Zero-based Monday-first week of timeMillis's month, recomputed whenever timeMillis changes.
	 */
	int weekIndex;
	
	private boolean exitRequested;
	private IconImageCache iconCache;
	private Receive_Foreground receiveForeground;
	ConnectRetryController connectRetry;
	DialogManager loadingHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set main layout
		setContentView(R.layout.activity_user_smartplug_powerused_config);
		
		// Init vars
		values = new ArrayList<Double>();
		chartValues = new ArrayList<Float>();
		node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		// device must be supplied: copy() is called on it at once.
		device = (DeviceRecord)getIntent().getSerializableExtra("DATA");
		copy = device.copy();
		tick = 0;

		// Init objects
		loadingHelper = new DialogManager(this);
		receiveForeground = new Receive_Foreground(this, device);
		iconCache = new IconImageCache();

		// Init status
		exitRequested = false;
		
		// Find widgets
		ImageView back = (ImageView)findViewById(R.id.imgBack_user_smartplug_powerused_config);
		ImageView home = (ImageView)findViewById(R.id.imgHome_user_smartplug_powerused_config);
		ImageView setup = (ImageView)findViewById(R.id.imgSetup_user_smartplug_powerused_config);
		dayTab = (TextView)findViewById(R.id.textDay_user_smartplug_powerused_config);
		weekTab = (TextView)findViewById(R.id.textWeek_user_smartplug_powerused_config);
		monthTab = (TextView)findViewById(R.id.textMonth_user_smartplug_powerused_config);
		yearTab = (TextView)findViewById(R.id.textYear_user_smartplug_powerused_config);
		customTab = (TextView)findViewById(R.id.textCustom_user_smartplug_powerused_config);
		ImageView yearLeft = (ImageView)findViewById(R.id.imgSelectYearLeft_user_smartplug_powerused_config);
		ImageView yearRight = (ImageView)findViewById(R.id.imgSelectYearRight_user_smartplug_powerused_config);
		rangeTitle = (TextView)findViewById(R.id.textTimeYearRangeTitle);
		rangeDescription = (TextView)findViewById(R.id.textTimeRangeDescription);
		valueText = (TextView)findViewById(R.id.textPowerUsedValue);
		LineChart chart = (LineChart)findViewById(R.id.chart_smartplug_powerused);
		
		// Configure chart
		labeledChart = new LabeledLineChart(this);
		labeledChart.setChart(chart);
		
		// Assign listener
		back.setClickable(true);
		back.setOnClickListener(clickListener);
		home.setClickable(true);
		home.setOnClickListener(clickListener);
		setup.setClickable(true);
		setup.setOnClickListener(clickListener);
		dayTab.setClickable(true);
		dayTab.setOnClickListener(clickListener);
		weekTab.setClickable(true);
		weekTab.setOnClickListener(clickListener);
		monthTab.setClickable(true);
		monthTab.setOnClickListener(clickListener);
		yearTab.setClickable(true);
		yearTab.setOnClickListener(clickListener);
		customTab.setClickable(true);
		customTab.setOnClickListener(clickListener);
		yearLeft.setClickable(true);
		yearLeft.setOnClickListener(clickListener);
		yearRight.setClickable(true);
		yearRight.setOnClickListener(clickListener);
		
		// Configure statuses
		periodType = 0;
		timeMillis = Calendar.getInstance().getTimeInMillis();
		// weekIndex is derived from timeMillis, so it has to be computed after it is set.
		weekIndex = currentWeekIndex();

	}

	/**
	 * Field initializers like this run when the activity object is constructed, before onCreate,
	 * so the listener already exists when onCreate registers it.
	 */
	View.OnClickListener clickListener = new PowerusedConfig2ClickListener(this);
	
	/**
	 * Accepted only while stopRequested is true, that is while no fetch is under way; onResume and
	 * stopWorker set it true, and resetWorker sets it false when it starts a thread.
	 */
	final void selectPeriod(int periodType) {
		
		if (!stopRequested) {
			Log.d("DD", "<DD>mthread_GetSetting還在運行中，忽略");
			return;
		}
		
		this.periodType = periodType;
		highlightTab(periodType);
		resetWorker();
		
	}
	
	private void resetTabs() {
		dayTab.setBackgroundResource(inactiveBg);
		weekTab.setBackgroundResource(inactiveBg);
		monthTab.setBackgroundResource(inactiveBg);
		yearTab.setBackgroundResource(inactiveBg);
		customTab.setBackgroundResource(inactiveBg);
	}

	private void highlightTab(int periodType) {
		resetTabs();
		switch (periodType) {
		case 0:
			dayTab.setBackgroundResource(activeBg);
			break;
		case 1:
			weekTab.setBackgroundResource(activeBg);
			break;
		case 2:
		case 28:
		case 29:
		case 30:
		case 31:
			monthTab.setBackgroundResource(activeBg);
			break;
		case 3:
			yearTab.setBackgroundResource(activeBg);
			break;
		case 4:
			customTab.setBackgroundResource(activeBg);
			break;
		}
	}
	
	/**
	 * Moves timeMillis by offset units of the current period without leaving the enclosing month
	 * (day, week) or year (month); a day or month step that would leave it is dropped, while a
	 * week step is clamped.
	 */
	final void shiftRange(int offset) {
		
		// Ignore while the worker is still running
		if (!stopRequested) {
			return;
		}
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		switch (periodType) {
		case 0:
			// Example: on the 30th of a 31-day month, offset +2 gives 32 > 31, so the date stays.
			if (calendar.get(Calendar.DATE) + offset >= 1 &&
					calendar.get(Calendar.DATE) + offset <= calendar.getActualMaximum(Calendar.DATE)) {
				calendar.add(Calendar.DATE, offset);
			}
			break;
		case 1:
			
			// Any positive offset steps exactly seven days and any negative one seven back; from
			// the 27th of a 30-day month, +1 gives 34, clamped to 30.
			int day = calendar.get(Calendar.DATE);
			int maxday = calendar.getActualMaximum(Calendar.DATE);
			
			if (offset > 0) {
				day += 7;
			}
			else if (offset < 0) {
				day -= 7;
			}
			if (day < 1) {
				day = 1;
			}
			if (day > maxday) {
				day = maxday;
			}
			
			calendar.set(Calendar.DATE, day);
			
			break;
		case 2:
		case 28:
		case 29:
		case 30:
		case 31:
			// Months are checked as 1 to 12, so December +1 (13) is ignored instead of rolling
			// into the next year; Calendar.add clamps the day, so January 31 +1 lands on the last
			// day of February.
			if (calendar.get(Calendar.MONTH) + 1 + offset >= 1 &&
					calendar.get(Calendar.MONTH) + 1 + offset <= 12) {
				calendar.add(Calendar.MONTH, offset);
			}
			break;
		case 3:
			// Steps that would go before 1970 are refused.
			if (calendar.get(Calendar.YEAR) + offset >= 1970) {
				calendar.add(Calendar.YEAR, offset);
			}
			break;
		}
		timeMillis = calendar.getTimeInMillis();
		// weekIndex follows the new date; with a period that has no case above, it is recomputed
		// from the unchanged time.
		weekIndex = currentWeekIndex();
		
	}
	
	/**
	 * loadValues must run before updateTotal, which sums the chartValues it rebuilds.
	 */
	final void refreshView() {
		loadValues();
		updateTitle();
		updateRange();
		updateTotal();
	}
	
	private void updateTotal() {
		
		float total = 0;
		
		// Null padding is skipped; values 1.234 and 2.5 sum to 3.734, shown as 3.73 because of the
		// two-digit limit, in the default locale's number format.
		for (int index = 0; index < chartValues.size(); index++) {
			if (chartValues.get(index) != null) {
				total += chartValues.get(index);
			}
		}
		
		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(2);
		valueText.setText("約已使用 " + format.format(total) + " kwh");
		
	}

	private void updateRange() {
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		
		switch (periodType) {
		case 0:
			rangeDescription.setText((calendar.get(Calendar.MONTH) + 1) + " 月 " +
					calendar.get(Calendar.DAY_OF_MONTH) + " 日");
			break;
		case 1:
			// Both ends carry the same month, since rangeStart and rangeEnd stay inside it.
			int start = rangeStart(weekIndex);
			int end = rangeEnd(weekIndex);
			int month = calendar.get(Calendar.MONTH) + 1;
			rangeDescription.setText(month + "月" + start + "日 - " + month + "月" + end + "日");
			break;
		case 2:
		case 28:
		case 29:
		case 30:
		case 31:
			rangeDescription.setText((calendar.get(Calendar.MONTH) + 1) + " 月 1 日 - " + (calendar.get(Calendar.MONTH) + 1) + " 月" + calendar.getActualMaximum(Calendar.DATE) + " 日");
			break;
		case 3:
			rangeDescription.setText(calendar.get(Calendar.YEAR) + " 年 1 月 - 12 月");
			break;
		}
		
	}

	private void updateTitle() {
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		
		switch (periodType) {
		case 0:
			rangeTitle.setText((calendar.get(Calendar.MONTH) + 1) + " 月 " +
					calendar.get(Calendar.DAY_OF_MONTH) + " 日");
			break;
		case 1:
			int start = rangeStart(weekIndex);
			int end = rangeEnd(weekIndex);
			int month = calendar.get(Calendar.MONTH) + 1;
			rangeTitle.setText(month + "月" + start + "日 - " + end + "日");
			break;
		case 2:
		case 28:
		case 29:
		case 30:
		case 31:
			rangeTitle.setText((calendar.get(Calendar.MONTH) + 1) + " 月 ");
			break;
		case 3:
			rangeTitle.setText(calendar.get(Calendar.YEAR) + " 年 ");
			break;
		}
		
	}
	
	/**
	 * Custom (4) matches no case, so chartValues is left empty and the chart is not updated.
	 */
	private void loadValues() {
		
		if (values.size() == 0) {
			logMessage("lstPowerUsed.size = 0");
		}
		
		// Fill empty values with nulls.
		chartValues = new ArrayList<Float>();
		switch (periodType) {
		case 0:
		case 2:
		case 3:
		case 28:
		case 29:
		case 30:
		case 31:
			for (int index = 0; index < values.size(); index++) {
				chartValues.add((float)((double)values.get(index)));
			}
			labeledChart.updateChart(periodType, chartValues);
			break;
		case 1:
			// The first week gets one null per weekday before the 1st: a month starting on
			// Wednesday (firstWeekday 3) gets two, for Monday and Tuesday.
			if (weekIndex == 0) {
				for (int index = 1; index < firstWeekday(); index++) {
					chartValues.add(null);
				}
			}
			int start = rangeStart(weekIndex);
			int end = rangeEnd(weekIndex);
			// Days start..end map to entries start-1..end-1; days past the end of values are
			// skipped, not padded.
			for (int index = start - 1; index < end; index++) {
				if (index >= values.size()) {
					continue;
				}
				chartValues.add((float)((double)values.get(index)));
			}
			// The last week is padded with nulls up to seven points; days 27 to 31 give five
			// values plus two nulls.
			if (weekIndex == weekCount() - 1) {
				for (int index = chartValues.size(); index < 7; index++) {
					chartValues.add(null);
				}
			}
			
			labeledChart.updateChart(periodType, chartValues);
			
			break;
		}
		
	}

	/**
	 * Weekday of the 1st of timeMillis's month, renumbered Monday=1 to Sunday=7 from Calendar's
	 * Sunday=1.
	 */
	private int firstWeekday() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		calendar.set(Calendar.DATE, 1);
		int firstWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (firstWeekday == 0) {
			firstWeekday = 7;
		}
		return firstWeekday;
	}

	/**
	 * Number of Monday-first weeks touching the month; 31 days starting on Wednesday give
	 * (31+1)/7+1 = 5, namely 1–5, 6–12, 13–19, 20–26, 27–31.
	 */
	private int weekCount() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		int firstWeekday = firstWeekday();
		return (calendar.getActualMaximum(Calendar.DATE) + (firstWeekday - 2)) / 7 + 1;
	}
	
	/**
	 * With the month starting on Wednesday, the 5th (a Sunday) gives (5+1)/7 = 0 and the 6th (a
	 * Monday) gives 7/7 = 1.
	 */
	private int currentWeekIndex() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		int firstWeekday = firstWeekday();
		return (calendar.get(Calendar.DATE) + (firstWeekday - 2)) / 7;
	}

	/**
	 * Last day of the week, clamped to the month length; for a Wednesday start, week 0 ends on
	 * 2-3+6 = 5 and week 1 on 12.
	 */
	private int rangeEnd(int weekIndex) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		int end = (2 - firstWeekday()) + (weekIndex * 7) + 6;
		if (end > calendar.getActualMaximum(Calendar.DATE)) {
			end = calendar.getActualMaximum(Calendar.DATE);
		}
		return end;
	}

	/**
	 * First day of the week, clamped to 1; for a Wednesday start, week 0 gives -1, raised to 1,
	 * and week 1 gives 6.
	 */
	private int rangeStart(int weekIndex) {
		int start = (2 - firstWeekday()) + (weekIndex * 7);
		if (start < 1) {
			start = 1;
		}
		return start;
	}

	/**
	 * exitRequested is set on each start and cleared only by onActivityResult, so a second start
	 * with no child result in between finishes this screen with -77.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		if (exitRequested) {
			setResult(-77);
			finish();
			return;
		}
		exitRequested = true;
		
		// Cancel notification
		NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		if (device != null) {
			manager.cancel((int)device.serialLow);
		}
		else {
			manager.cancel(1);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// -77 from a child is passed on so each screen in the chain closes.
		if (resultCode == -77) {
			setResult(-77);
			finish();
			return;
		}
		
		exitRequested = false;
		
		// Request 42 may return an updated DEVICE record, which replaces device and resets copy to
		// it.
		if (requestCode == 42 && resultCode == Activity.RESULT_OK && data != null) {
			
			DeviceRecord dev = (DeviceRecord)data.getSerializableExtra("DEVICE");
			if (dev != null) {
				device = dev;
				copy = device.copy();
			}

		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Hands device back to the caller under DEVICE, including any record a child returned.
		Intent data = new Intent();
		data.putExtra("DEVICE", device);
		setResult(RESULT_OK, data);
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Stop timer
		stopWorker();
		
		// Release current connection
		if (kind != 0) {
			NetServiceClient.getInstance().release();
		}
		
		// Unregister receiver
		receiveForeground.unregister();

		// Clear cache
		iconCache.clearCache();
		
		// Stopped and cleared so no retry continues after the screen leaves the foreground.
		if (connectRetry != null) {
			connectRetry.stop();
			connectRetry = null;
		}
		
		loadingHelper.reset();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// No worker is marked as running after a resume, so selectPeriod and shiftRange are
		// accepted until one is started.
		stopRequested = true;
		
		// Register broadcast
		receiveForeground.register();
		
		if (kind != 0) {
			long[] serialLows = new long[1];
			// connect takes an array of serials; only this device's is passed.
			serialLows[0] = device.serialLow;
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, serialLows, dataListener,
					connectListener);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		iconCache.clearCache();
		iconCache.recycleDefaultBitmap();
	}

	DataListener dataListener = new PowerusedConfig2RecvHandler(this);
	ConnectListener connectListener = new PowerusedConfig2ConnectListener(this);

	DialogInterface.OnClickListener exitListener = new PowerusedConfig2ExitListener(this);
	TimeoutListener timeoutListener = new PowerusedConfig2TimeoutListener(this);

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (orientation != newConfig.orientation) {
			orientation = newConfig.orientation;
		}
	}

	Runnable pollRunnable = new PowerusedConfig2PollThread(this);
	
	/**
	 * Asks the worker to end by both flag and interrupt and closes the loading dialog; it does not
	 * wait for the thread to finish.
	 */
	final void stopWorker() {
		stopRequested = true;
		if (pollThread != null && pollThread.isAlive()) {
			pollThread.interrupt();
		}
		loadingHelper.dismissLoading();
	}

	final void logMessage(String message) {
	}
	
	/**
	 * Waits for the old worker by spinning on isAlive on the calling thread before starting a
	 * fresh one, so the two do not overlap; the new one starts with tick at 0.
	 */
	private void resetWorker() {
		
		if (pollThread != null && pollThread.isAlive()) {
			pollThread.interrupt();
			stopRequested = true;
			while (pollThread.isAlive()) {}
		}
		
		tick = 0;
		stopRequested = false;
		pollThread = null;
		pollThread = new Thread(pollRunnable);
		pollThread.start();
		
		loadingHelper.show();
	
	}
	
}
