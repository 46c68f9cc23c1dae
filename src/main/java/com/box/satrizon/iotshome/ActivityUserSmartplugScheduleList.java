/*
 * Lists a smart plug's own schedule in slot 0 together with five user schedules in slots 1 to 5,
 * lets the user rename them, and writes the edited slot 0 back into the device record. Slot 0
 * comes from the DEVICE extra, while slots 1 to 5 are read from the private file userschedule.dat
 * in onCreate and written back on Back. onActivityResult takes all six tables from a child screen
 * under request code 43, or passes an exit code of -77 or lower straight up. On Back the device
 * record is compared with the copy taken in onCreate, and a dialog appears only when the enable
 * flag, table or name differ. A nonzero kind ties a NetServiceClient connection to onResume and
 * onPause.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.utility.NetworkUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class ActivityUserSmartplugScheduleList extends Activity {

	ChannelSettings node;
	int kind;
	/**
	 * deviceCopy is the snapshot taken in onCreate that onBackPressed compares against.
	 */
	DeviceRecord device, deviceCopy;
	ToggleButton enableToggle;
	TextView settingLabel;
	ImageView s01Check;
	ImageView s02Check;
	ImageView s03Check;
	ImageView s04Check;
	ImageView s05Check;
	Button scriptButton;
	TextView s01Text;
	TextView s02Text;
	TextView s03Text;
	TextView s04Text;
	TextView s05Text;
	ImageView s01Image;
	ImageView s02Image;
	ImageView s03Image;
	ImageView s04Image;
	ImageView s05Image;
	TextView setScriptText;
	
	String[] scriptNames;
	/**
	 * Row 0 is the device's own table; rows 1 to 5 are user tables, each allocated at 168 bytes in
	 * onCreate so loadSchedules can read into them.
	 */
	byte[][] scheduleTables;
	
	private boolean finished;
	
	DialogManager dialog;
	Thread worker;
	/**
	 * Raised in onPause and cleared in onResume; onPause also interrupts worker if it is alive.
	 */
	boolean paused;
	
	private Receive_Foreground foregroundReceiver;
	private int orientation = -1;
	
	ConnectRetryController task;
	
	
	DataListener deviceListener = new ScheduleListReceiveListener(this);
	ConnectListener statusListener = new ScheduleListConnectCallback(this);
	View.OnClickListener clickListener = new ScheduleListClickListener(this);
	View.OnTouchListener touchListener = new ScheduleListTouchListener(this);
	DialogInterface.OnClickListener dismissListener = new ScheduleListExitListener(this);
	DialogInterface.OnClickListener saveListener = new ScheduleListRetryListener(this);
	DialogInterface.OnClickListener discardListener = new ScheduleListCancelListener(this);
	
		
	Runnable workerTask = new ScheduleListPollRunnable(this);

	// User scripts 1..5 are stored as a 168-byte name followed by a 168-byte table
	private void saveSchedules() {
		FileOutputStream fos;
		try {
			// MODE_PRIVATE replaces the file on each save, so it holds only the latest five
			// records.
			fos = openFileOutput("userschedule.dat", MODE_PRIVATE);
			byte[] bdata;
			for (int i = 1; i < 6; i++) {
				// Arrays.copyOf pads a short name with zero bytes or cuts a long one, so each
				// record is 168 + 168 = 336 bytes and the file is 1680 bytes.
				bdata = Arrays.copyOf(scriptNames[i].getBytes(), 168);
				fos.write(bdata);
				fos.write(scheduleTables[i]);
			}
			fos.close();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void loadSchedules() {
		FileInputStream fis;
		try {
			fis = openFileInput("userschedule.dat");
			// A file shorter than 1680 bytes (five records of 168 + 168) is ignored, so the
			// default names and zero tables from onCreate remain.
			if(fis.available() < 168 * 2 * 5) { fis.close(); return; }
			byte bdata[] = new byte[168];
			String sdata;
			for (int i = 1; i < 6; i++) {
				fis.read(bdata, 0, bdata.length);				
				sdata = NetworkUtils.bytesToStringTrimmed(bdata);
				scriptNames[i] = sdata;
				// Tables are read in place into the arrays allocated in onCreate, so this method
				// must run after scheduleTables exists.
				fis.read(scheduleTables[i], 0, scheduleTables[i].length);
			}
			fis.close();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	void showRenameDialog(int which) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.DarkTheme);
		// An index outside 0..5 returns before any dialog is shown.
		if(which < 0 || which >= 6) return;
		EditText edit = new EditText(alert.getContext());
		edit.setText(scriptNames[which]);
		// Names are limited to 7 characters in the editor.
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) } );
		edit.setSingleLine(true);
		// The OK label is on the negative button, which carries the name-edit listener with the
		// edit box and index; the cancel label is on the positive button.
		alert.setTitle(getString(R.string.dialog_title_editName))
			.setIcon(android.R.drawable.ic_dialog_info)
			.setView(edit)
			.setNegativeButton(getString(R.string.dialog_btn_ok), new ScheduleListNameEditListener(this, edit, which))
			.setPositiveButton(getString(R.string.dialog_btn_cancel), new ScheduleListNoOpClickListener(this))
			.show();
	}
	
	// Sends the 64-bit value little-endian in the payload of a command frame
	final void sendCommand(long time) {
		// For time 1000 (0x3E8), payload[0] is 0xE8, payload[1] is 0x03 and the other six bytes
		// are 0.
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

		ChannelSettings sets = new ChannelSettings();	
		NetServiceClient.getInstance().sendData(blk.toBytes(), sets, (byte) 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // An exit code of -77 or lower is passed on unchanged and this screen closes too, so a
		 // -77 set in a child's onStart unwinds through here to this screen's caller.
		 if(resultCode <= -77) {
			setResult(resultCode);
			finish();
		 } else {
			// Otherwise the re-entry flag is cleared and, for request 43, all six tables are
			// replaced, including row 0, which onBackPressed later writes into the device.
			finished = false;
			switch(requestCode) { 
				case 43:
					if(resultCode == RESULT_OK && data != null) { 
						scheduleTables[0] = data.getByteArrayExtra("TABLE0");
						scheduleTables[1] = data.getByteArrayExtra("TABLE1");	
						scheduleTables[2] = data.getByteArrayExtra("TABLE2");
						scheduleTables[3] = data.getByteArrayExtra("TABLE3");
						scheduleTables[4] = data.getByteArrayExtra("TABLE4");
						scheduleTables[5] = data.getByteArrayExtra("TABLE5");				
					} break;
				}
		 }
	}
	
	@Override
	public void onBackPressed() {
		// With kind 0, Back neither saves the file nor checks the device.
		if(kind == 0) {
			super.onBackPressed();
			return;
		}
		// User scripts are saved before the device check, so they persist whatever happens in the
		// dialog.
		saveSchedules();
		if(device == null || deviceCopy == null) {
			super.onBackPressed();
			return;
		}
		// The name and table of slot 0 and the toggle state are written into device before
		// comparing; scheduleData now refers to the same array as scheduleTables[0].
		device.modeName = scriptNames[0];
		device.scheduleData = scheduleTables[0];
		if(enableToggle.isChecked())
			device.modeO = 1;
		else device.modeO = 0;
		// changed becomes true if the enable flag, any of the 168 table bytes or the name differs;
		// for example, only switching the toggle on when modeO was 0 gives 1 against 0 and shows
		// the dialog.
		boolean changed = (device.modeO != deviceCopy.modeO);
		for(int i = 0; i < 168; i++)
			if(device.scheduleData[i] != deviceCopy.scheduleData[i])
			{ changed = true; break; }
		changed = !device.modeName.equals(deviceCopy.modeName) || changed;

		if(!changed) {
			super.onBackPressed();
			return;
		}
		// Back does not call super here, so the screen stays open while the dialog shows with
		// saveListener on its negative button and discardListener on its positive one.
		dialog.setNegativeListener(saveListener);
		dialog.setPositiveListener(discardListener);
		dialog.showAlert(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		 super.onConfigurationChanged(newConfig);
		 if(orientation != newConfig.orientation) {
		 orientation = newConfig.orientation;
		 }
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_smartplug_schedulelist);

		scriptNames = new String[6];
		// All six tables start as 168 zero bytes and each name is the label string followed by its
		// index, so slot 3 gets the label plus 3; loadSchedules may then overwrite slots 1 to 5.
		scheduleTables = new byte[6][168];
		for(int i = 0; i < 6; i++) {
			scriptNames[i] = getString(R.string.act_user_smartplug_schedulelist_name) + i;
		}
		loadSchedules();
		worker = null;
		paused = false;
		
		node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
		// The DEVICE extra is required here, because copy(), modeName and scheduleData are read
		// from it directly.
		deviceCopy = device.copy();
		scriptNames[0] = device.modeName;
		// Slot 0 is the device's own array rather than a copy, so edits to row 0 change
		// device.scheduleData directly.
		scheduleTables[0] = device.scheduleData;
		
		finished = false;
        

		ImageView backView = (ImageView) findViewById(R.id.imgBack_user_smartplug_schedulelist);	
		enableToggle = (ToggleButton) findViewById(R.id.togglebtnEnable_user_smartplug_schedulelist);
		settingLabel = (TextView) findViewById(R.id.txtSetting_user_smartplug_schedulelist);
		s01Check = (ImageView) findViewById(R.id.imgS01chk_user_smartplug_schedulelist);
		s02Check = (ImageView) findViewById(R.id.imgS02chk_user_smartplug_schedulelist);
		s03Check = (ImageView) findViewById(R.id.imgS03chk_user_smartplug_schedulelist);
		s04Check = (ImageView) findViewById(R.id.imgS04chk_user_smartplug_schedulelist);
		s05Check = (ImageView) findViewById(R.id.imgS05chk_user_smartplug_schedulelist);
		scriptButton = (Button) findViewById(R.id.txtScript_user_smartplug_schedulelist);
		s01Text = (TextView) findViewById(R.id.txtS01_user_smartplug_schedulelist);	
		s02Text = (TextView) findViewById(R.id.txtS02_user_smartplug_schedulelist);
		s03Text = (TextView) findViewById(R.id.txtS03_user_smartplug_schedulelist);
		s04Text = (TextView) findViewById(R.id.txtS04_user_smartplug_schedulelist);
		s05Text = (TextView) findViewById(R.id.txtS05_user_smartplug_schedulelist);
		setScriptText = (TextView) findViewById(R.id.txtSetScript_user_smartplug_schedulelist);
		s01Image = (ImageView) findViewById(R.id.imgS01_user_smartplug_schedulelist);
		s02Image = (ImageView) findViewById(R.id.imgS02_user_smartplug_schedulelist);
		s03Image = (ImageView) findViewById(R.id.imgS03_user_smartplug_schedulelist);
		s04Image = (ImageView) findViewById(R.id.imgS04_user_smartplug_schedulelist);
		s05Image = (ImageView) findViewById(R.id.imgS05_user_smartplug_schedulelist);
				
		// The setting label starts hidden but is still given clickListener below.
		settingLabel.setVisibility(TextView.INVISIBLE);
		// The toggle shows as on whenever modeO is positive.
		enableToggle.setChecked(device.modeO > 0);
		scriptButton.setText(scriptNames[0]);
		s01Text.setText(scriptNames[1]);
		s02Text.setText(scriptNames[2]);
		s03Text.setText(scriptNames[3]);
		s04Text.setText(scriptNames[4]);
		s05Text.setText(scriptNames[5]);

		dialog = new DialogManager(this);
		
		foregroundReceiver = new Receive_Foreground(this);
		
		
		backView.setClickable(true);
		backView.setOnClickListener(clickListener);
		
		settingLabel.setClickable(true);
		settingLabel.setOnClickListener(clickListener);
		
		setScriptText.setClickable(true);
		setScriptText.setOnClickListener(clickListener);
		
		s01Image.setClickable(true);
		s01Image.setOnClickListener(clickListener);
		s02Image.setClickable(true);
		s02Image.setOnClickListener(clickListener);
		s03Image.setClickable(true);
		s03Image.setOnClickListener(clickListener);
		s04Image.setClickable(true);
		s04Image.setOnClickListener(clickListener);
		s05Image.setClickable(true);
		s05Image.setOnClickListener(clickListener);
		
		scriptButton.setClickable(true);
		scriptButton.setOnClickListener(clickListener);
		
		s01Text.setClickable(true);
		s01Text.setOnClickListener(clickListener);
		s02Text.setClickable(true);
		s02Text.setOnClickListener(clickListener);
		s03Text.setClickable(true);
		s03Text.setOnClickListener(clickListener);
		s04Text.setClickable(true);
		s04Text.setOnClickListener(clickListener);
		s05Text.setClickable(true);
		s05Text.setOnClickListener(clickListener);

		// Each of the five check images gets both the click listener and the touch listener.
		s01Check.setClickable(true);
		s01Check.setOnClickListener(clickListener);
		s01Check.setOnTouchListener(touchListener);
		s02Check.setClickable(true);
		s02Check.setOnClickListener(clickListener);
		s02Check.setOnTouchListener(touchListener);
		s03Check.setClickable(true);
		s03Check.setOnClickListener(clickListener);
		s03Check.setOnTouchListener(touchListener);
		s04Check.setClickable(true);
		s04Check.setOnClickListener(clickListener);
		s04Check.setOnTouchListener(touchListener);
		s05Check.setClickable(true);
		s05Check.setOnClickListener(clickListener);
		s05Check.setOnTouchListener(touchListener);
		
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
    protected void onPause() {
        super.onPause();

        // paused is raised before the worker thread is interrupted and the loading dialog is
        // dismissed.
        paused = true;
		if(worker != null && worker.isAlive()) worker.interrupt();
		dialog.dismissLoading();
        // Release happens only when kind is nonzero, matching the connect in onResume.
        if(kind != 0) NetServiceClient.getInstance().release();
        foregroundReceiver.unregister();
        if(task != null) { task.stop(); task = null; }
        dialog.reset();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		paused = false;
		foregroundReceiver.register();

		if(kind != 0) {
			// Unlike the day screen, receipt always holds device.serialLow, which depends on
			// device having been set in onCreate.
			long[] receipt = new long[] { device.serialLow };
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
