/*
 * Shows an overhead door's history list for a date range that runs from one month back to now.
 * onCreate reads the node, kind and device record from the launching intent, attaches the list
 * adapter, fills both date labels and wires the clickable views to listener objects built around
 * this activity. onResume registers the foreground receiver and connects the shared network client
 * for the device's serial. onPause reverses those steps and also stops any live worker thread and
 * retry controller. A restarted flag, kept by onStart and onActivityResult, closes the screen with
 * result -77 when it comes back to the foreground without returning from a child, and any result
 * of -77 or lower is passed up the same way.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

import java.util.Calendar;

public class ActivityUserOverheaddoor2History extends Activity {
	ListView 				historyList;
	TextView				startDateView;
	TextView				endDateView;
	
	DeviceRecord			device;
	
	Calendar				startCalendar;
	Calendar				endCalendar;
	/**
	 * Only interrupted in onPause, and only while still alive.
	 */
	Thread					worker;
	
	ConnectRetryController	taskRunner;
	HistoryListAdapter		adapter;
	ChannelSettings			node;
	DialogManager			dialog;
	/**
	 * Passed unchanged to NetServiceClient.connect in onResume; 0 when the intent carries no KIND
	 * extra.
	 */
	int						kind;
	int						savedState;
	/**
	 * Derived in onCreate from the local IP text; stays 0 when no address is found.
	 */
	long					signature;
	
	/**
	 * True from onPause until the next onResume.
	 */
	boolean					paused;
	boolean					loaded;
	boolean 				resumed;
	private boolean 			restarted;
	private int					orientation		= -1;
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A code of -77 or below means a later screen asked the whole chain to close, so it is
		// forwarded to this activity's caller before finishing. Any other result clears restarted,
		// so the following onStart counts as a normal return from the child.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		} else
			restarted = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (orientation != newConfig.orientation) {
			orientation = newConfig.orientation;
			orientation = newConfig.orientation;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_overheaddoor2_history);
		Logger.log("ActivityUserOverheaddoor2History", "onCreate");
		
		node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		// The device extra must be present, because onResume reads device.serialLow with no null
		// check.
		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
		
		
		ImageView back = (ImageView) findViewById(R.id.imgBack_user_overheaddoor_history);
		TextView listTitleTime = (TextView) findViewById(R.id.txtListTitleTime_user_overheaddoor_history);
		TextView listTitleAction = (TextView) findViewById(R.id.txtListTitleAction_user_overheaddoor_history);
		TextView listTitleBy = (TextView) findViewById(R.id.txtListTitleBy_user_overheaddoor_history);
		TextView listTitleEvent = (TextView) findViewById(R.id.txtListTitleEvent_user_overheaddoor_history);
		ImageView search = (ImageView) findViewById(R.id.imgSearch_user_overheaddoor_history);
		historyList = (ListView) findViewById(R.id.lstHistory_user_overheaddoor_history);
		startDateView = (TextView) findViewById(R.id.txtDateStart_user_overheaddoor_history);
		endDateView = (TextView) findViewById(R.id.txtDateEnd_user_overheaddoor_history);
		
		listTitleTime.setText(getString(R.string.act_user_overheaddoor2_history_listtitle_time));
		listTitleAction.setText(getString(R.string.act_user_overheaddoor2_history_listtitle_action));
		listTitleBy.setText(getString(R.string.act_user_overheaddoor2_history_listtitle_by));
		listTitleEvent.setText(getString(R.string.act_user_overheaddoor2_history_listtitle_event));
		
		// White dividers, one pixel high, between history rows.
		historyList.setDivider(new ColorDrawable(0xFFFFFFFF));
		historyList.setDividerHeight(1);
		restarted = false;
		
        dialog = new DialogManager(this);
		receiver = new Receive_Foreground(this, device);

		// dialogClickListener is already set here because field initializers run when the activity
		// is constructed, before onCreate.
		dialog.setNegativeListener(dialogClickListener);
		
		endCalendar = Calendar.getInstance();
		startCalendar = Calendar.getInstance();
		endCalendar.setTimeInMillis(System.currentTimeMillis());
		startCalendar.setTimeInMillis(System.currentTimeMillis());
		// Default range: the end is now and the start is the same moment one calendar month
		// earlier.
		startCalendar.add(Calendar.MONTH, -1);
		
		// Calendar.MONTH is zero-based, so one is added for display. A MONTH value of 2 is shown
		// as 3, with no zero padding on month or day.
		String sS = new StringBuilder().append(startCalendar.get(Calendar.YEAR)).append("/")
				 .append(startCalendar.get(Calendar.MONTH) + 1).append("/")
			     .append(startCalendar.get(Calendar.DAY_OF_MONTH)).toString();
		String sE = new StringBuilder().append(endCalendar.get(Calendar.YEAR)).append("/")
				 .append(endCalendar.get(Calendar.MONTH) + 1).append("/")
			     .append(endCalendar.get(Calendar.DAY_OF_MONTH)).toString();
		startDateView.setText(sS);
		endDateView.setText(sE);
				
		adapter = new HistoryListAdapter(this, this);
		historyList.setAdapter(adapter);
		String ip = NetworkUtils.getLocalIpAddress(this);
		byte[] b = null;
		if (ip != null) {
			// Pack the address bytes into a single long
			b = ip.getBytes();
			signature = 0;
			// Each byte of the address text is shifted in from the right, so only the last eight
			// characters survive in the long. Digits and dots are positive bytes, so the cast to
			// int adds no sign bits.
			for (int i = 0; i < b.length; i++)
				signature = (signature << 8) | (long)((int)b[i]);
		}  
		back.setClickable(true);
		back.setOnClickListener(clickListener);
		search.setClickable(true);
		search.setOnClickListener(clickListener);
		startDateView.setClickable(true);
		startDateView.setOnClickListener(clickListener);
		endDateView.setClickable(true);
		endDateView.setOnClickListener(clickListener);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		// The worker is only interrupted, not joined, so it may still be finishing when the client
		// is released below.
		if (worker != null && worker.isAlive())
			worker.interrupt();
		dialog.dismissLoading();
		// The release, unregister and stop calls undo what onResume and any retry logic set up, so
		// nothing keeps running while the screen is hidden.
		NetServiceClient.getInstance().release();
		receiver.unregister();
		if (taskRunner != null) {
			taskRunner.stop();
			taskRunner = null;
		}
		dialog.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
        paused = false;
        resumed = false;
		receiver.register();
		// The client takes an array of serials; here it holds only device.serialLow.
		long[] sn = new long[] { device.serialLow };
		NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, sn, deviceListener, statusListener);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Started again without coming back from a child activity: close with -77
		if (restarted) {
			setResult(-77);
			finish();
		} else
			restarted = true;
	}

	/**
	 * These listeners are built during construction with a reference to this activity, so they
	 * exist before onCreate attaches them to views and the dialog.
	 */
	DataListener deviceListener = new HistoryPacketListener(this);
	ConnectListener statusListener = new HistoryConnectListener(this);
	
	Runnable refreshTask = new HistoryPollRunnable(this);
	
	@SuppressLint("HandlerLeak")
	Handler handler = new HistoryHandler(this);
	View.OnClickListener clickListener = new HistoryClickListener(this);
	DatePickerDialog.OnDateSetListener dateSetListener = new HistoryDateSetListener(this); 
	AdapterView.OnItemClickListener itemClickListener = new HistoryItemClickListener(this);
	DialogInterface.OnClickListener dialogClickListener = new HistoryExitDialogListener(this);
	
	private Receive_Foreground receiver;
}
