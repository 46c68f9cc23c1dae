/*
 * Shows one schedule table at a time for a smart plug and lets the user switch among six tables
 * through a spinner. The six tables, the chosen index, the name list and the connection settings
 * arrive as intent extras in onCreate, and missing ones fall back to defaults so the view always
 * has a table. A child screen's result comes back through onActivityResult under request code 43
 * and replaces all six tables, and Back returns all six tables to the caller as extras. When kind
 * is nonzero the activity connects through NetServiceClient in onResume and releases it in
 * onPause, using listener objects that hold a reference to this activity.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.OnRangeChangedListener;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.ViewSmartplugSchedule;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;

public class ActivityUserSmartplugScheduleDay extends Activity {

	ChannelSettings node;
	int kind;
	DeviceRecord device;
	Spinner scriptSpinner;
	ViewSmartplugSchedule scheduleView;
	String[] scriptNames;
	/**
	 * Six tables indexed by script number; the view shows scheduleTables[script], so script must
	 * stay within 0..5.
	 */
	byte[][] scheduleTables;
	int script;
	
	/**
	 * Re-entry flag: onStart sets it and finishes the screen on a later start if it is still set,
	 * while onActivityResult clears it.
	 */
	private boolean finished;
	
	DialogManager dialog;
	
	private Receive_Foreground foregroundReceiver;
	/**
	 * Last orientation seen by onConfigurationChanged; -1 until the first change arrives.
	 */
	private int orientation = -1;
	
	ConnectRetryController task;
	
	
	/**
	 * Each listener is built with this activity, so it can reach the package-private fields above.
	 */
	DataListener deviceListener = new ScheduleDayReceiveListener(this);
	ConnectListener statusListener = new ScheduleDayConnectListener(this);
	View.OnClickListener clickListener = new ScheduleDayClickListener(this);
	AdapterView.OnItemSelectedListener itemSelectedListener = new ScriptSelectListener(this);
	OnRangeChangedListener selectListener = new ScheduleTimeLauncher(this);
	DialogInterface.OnClickListener dialogListener = new ScheduleDayExitDialogListener(this);
	
	
	// Sends the 64-bit value little-endian in the payload of a command frame
	final void sendCommand(long time) {
		// For time 0x0102, payload[0] becomes 0x02, payload[1] becomes 0x01 and payload[2] to
		// payload[7] become 0.
		FrameBlock blk = new FrameBlock();
		blk.sequence = 122;
		blk.subtype = 8;
		blk.payload[0] = (byte) (time & 0x00FF);
		blk.payload[1] = (byte) (time >> 8 & 0xFF) ;
		blk.payload[2] = (byte) (time >> 16 & 0xFF) ;
		blk.payload[3] = (byte) (time >> 24 & 0xFF) ;
		blk.payload[4] = (byte) (time >> 32 & 0xFF) ;
		blk.payload[5] = (byte) (time >> 40 & 0xFF) ;
		blk.payload[6] = (byte) (time >> 48 & 0xFF) ;
		blk.payload[7] = (byte) (time >> 56 & 0xFF) ;

		// Each send uses a fresh ChannelSettings with its default fields rather than node.
		ChannelSettings sets = new ChannelSettings();	
		NetServiceClient.getInstance().sendData(blk.toBytes(), sets, (byte) 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 finished = false;
		 switch(requestCode) { 
		 	case 43:
		 	 if(resultCode == RESULT_OK && data != null) {
			 	 script = data.getIntExtra("SCRIPT", 0);
			 	 // Every table is replaced by the returned extra, then the view and spinner are
			 	 // pointed at the returned script so all three agree.
			 	 scheduleTables[0] = data.getByteArrayExtra("TABLE0");
			 	 scheduleTables[1] = data.getByteArrayExtra("TABLE1");	
			 	 scheduleTables[2] = data.getByteArrayExtra("TABLE2");
				 scheduleTables[3] = data.getByteArrayExtra("TABLE3");
				 scheduleTables[4] = data.getByteArrayExtra("TABLE4");
				 scheduleTables[5] = data.getByteArrayExtra("TABLE5");
				 
				 scheduleView.setScript(script);
				 scheduleView.setScheduleArray(scheduleTables[script]);
				 scriptSpinner.setSelection(script);		
		 	 } break;
		 }
	}
	
	
	@Override
	public void onBackPressed() {
		// Back always reports RESULT_OK with all six tables, whether or not anything changed.
		Intent intent = new Intent();
		 intent.putExtra("TABLE0", scheduleTables[0]);
		 intent.putExtra("TABLE1", scheduleTables[1]);
		 intent.putExtra("TABLE2", scheduleTables[2]);
		 intent.putExtra("TABLE3", scheduleTables[3]);
		 intent.putExtra("TABLE4", scheduleTables[4]);
		 intent.putExtra("TABLE5", scheduleTables[5]);
		 setResult(RESULT_OK, intent);
		 finish();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		 super.onConfigurationChanged(newConfig);
		 if(orientation != newConfig.orientation){
		 orientation = newConfig.orientation;
		 }
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_smartplug_scheduleday);
        
        node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);

        device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
 		// script defaults to 0 and is used without a range check as an index into the tables and
 		// the spinner.
 		script = getIntent().getIntExtra("SCRIPT", 0);
		scriptNames = getIntent().getStringArrayExtra("NAME_ARRAY");
		scheduleTables = new byte[6][];
		scheduleTables[0] = getIntent().getByteArrayExtra("TABLE0");
		scheduleTables[1] = getIntent().getByteArrayExtra("TABLE1");
		scheduleTables[2] = getIntent().getByteArrayExtra("TABLE2");
		scheduleTables[3] = getIntent().getByteArrayExtra("TABLE3");
		scheduleTables[4] = getIntent().getByteArrayExtra("TABLE4");
		scheduleTables[5] = getIntent().getByteArrayExtra("TABLE5");

		// Defaults keep the spinner and view usable when extras are missing: one placeholder name
		// and 168 zero bytes per table.
		if(scriptNames == null) scriptNames = new String[] { "\u672a\u77e5\u65e5" };
		if(scheduleTables[0] == null) scheduleTables[0] = new byte[168];
		if(scheduleTables[1] == null) scheduleTables[1] = new byte[168];
		if(scheduleTables[2] == null) scheduleTables[2] = new byte[168];
		if(scheduleTables[3] == null) scheduleTables[3] = new byte[168];
		if(scheduleTables[4] == null) scheduleTables[4] = new byte[168];
		if(scheduleTables[5] == null) scheduleTables[5] = new byte[168];
		
		finished = false;
        

        LinearLayout layout = (LinearLayout) findViewById(R.id.llayout_user_smartplug_scheduleday);
		ImageView backView = (ImageView) findViewById(R.id.imgBack_user_smartplug_scheduleday);
		ImageView refreshView = (ImageView) findViewById(R.id.imgRefresh_user_smartplug_scheduleday);
		TextView settingView = (TextView) findViewById(R.id.txtSetting_user_smartplug_scheduleday);
		scriptSpinner = (Spinner) findViewById(R.id.spinScript_user_smartplug_scheduleday);
		// The schedule view is built in code and appended to the layout rather than inflated from
		// it.
		scheduleView = new ViewSmartplugSchedule(getApplicationContext(), null);
				
		layout.addView(scheduleView);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, scriptNames);
		scriptSpinner.setAdapter(adapter);
		scriptSpinner.setOnItemSelectedListener(itemSelectedListener);
		// Spinner, view script and shown table are set from the same index so they start in step.
		scriptSpinner.setSelection(script);	
		
		scheduleView.setScript(script);
		scheduleView.setScheduleArray(scheduleTables[script]);
				
		dialog = new DialogManager(this);
		// Only the dialog's negative button gets a listener here.
		dialog.setNegativeListener(dialogListener);
		
		foregroundReceiver = new Receive_Foreground(this);
		
		
		backView.setClickable(true);
		backView.setOnClickListener(clickListener);
		
		refreshView.setClickable(true);
		refreshView.setOnClickListener(clickListener);
		
		settingView.setClickable(true);
		settingView.setOnClickListener(clickListener);
		
		scheduleView.setOnSelectedListener(selectListener);
		// The view handles its own clicks, and range selections inside it go to selectListener.
		scheduleView.setOnClickListener(scheduleView);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
    protected void onPause() {
        super.onPause();

        // Release happens only when kind is nonzero, matching the connect in onResume; with kind 0
        // no connection is opened or closed.
        if(kind != 0) NetServiceClient.getInstance().release();
        foregroundReceiver.unregister();
        // The retry controller is stopped and dropped when it exists.
        if(task != null) { task.stop(); task = null; }
        dialog.reset();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		foregroundReceiver.register();

		if(kind != 0) {
			long[] receipt = null;
			// The receipt array carries the device's serialLow, or stays null when no device came
			// in.
			if(device != null) receipt = new long[] { device.serialLow };
			NetServiceClient.getInstance().connect(getApplicationContext(),
				node, kind, receipt, deviceListener, statusListener);
		}
	}
	
	// Returning to an already started screen ends it with result -77
	@Override
	protected void onStart() {
		super.onStart();
		if(finished) {
			setResult(-77);
			finish();
		}
		finished = true;
	}
}
