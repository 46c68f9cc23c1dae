/*
 * Shows the schedule entries for one device, lets the user add, edit and delete them, and, when
 * kind is nonzero, talks to the device over the shared NetServiceClient connection. Each entry is
 * an ItemSlot whose typeByte is kept equal to its position in the adapter list. Edits arrive
 * through onActivityResult as SCHEDULE and DEVICE extras under request code 42, and deletions come
 * from the context menu. Any change sets dataChanged, which makes back ask for confirmation before
 * leaving. The connection is opened in onResume and released in onPause along with the sending
 * thread and retry controller, and a result of -77 or lower is passed upward so this screen closes
 * as well.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.ItemSlot;
import com.box.satrizon.netservice.Ticket;
import com.box.satrizon.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ActivityUserLCBoxSchedule2List extends Activity
{
	/**
	 * Connection settings, kind and device all come from the starting intent; with a kind of 0 no
	 * connection is opened and the list is filled locally.
	 */
	ChannelSettings node;
	int kind;
	DeviceRecord device;
	int relayIndex;
	
	/**
	 * Set whenever a result other than the -77 close chain arrives, and reset only in onCreate.
	 */
	boolean returnedFromResult;

	/**
	 * Zeroed in onCreate and again on each onResume, so they count only within one foreground
	 * period.
	 */
	int sequence, pollCount, errorCount;
	DialogManager dialogHelper;
	/**
	 * True from onPause until the next onResume.
	 */
	boolean paused;
	Thread pollThread;
	private Receive_Foreground foregroundReceiver;
	ConnectRetryController utilityTask;
	private int orientation = -1;
	/**
	 * Cleared in onCreate and by onActivityResult, and set by every onStart; onStart closes the
	 * screen with -77 if it finds the flag already set.
	 */
	private boolean finishRequested;
	
	/**
	 * Set by any add, edit or delete and never cleared here; with a nonzero kind it makes back
	 * show a confirmation dialog.
	 */
	boolean dataChanged;
	// -1 when a new schedule is being added, otherwise the index of the edited one
	int scheduleIndex;
	
	ScheduleListAdapter adapter;
	/**
	 * Built in onCreate from the local IP address text and sent as the ticket timestamp; it stays
	 * 0 when no address is found.
	 */
	long hostId;
	
	DataListener deviceCallback = new ScheduleListRecvListener(this);
	ConnectListener dataCallback = new ConnectStateListener(this);
	
	/**
	 * Sends one command frame to the device with data as its value, and sends nothing for kind 0.
	 * The ticket header is copied from the current device and stamped with hostId, then the ticket
	 * bytes become the payload of a frame with channel 0 and subtype 28.
	 */
	final void sendScheduleCommand(int data) {
		FrameBlock frame;
		Ticket ticket;
		
		if (kind != 0) {
			frame = new FrameBlock();
			frame.channel = 0;
			frame.sequence = (byte) 0b11000010;
			ticket = new Ticket();
			device.copyHeaderTo(ticket.header);
			ticket.timestamp = hostId;
			// Only the low eight bits of data go out, so 300 would be sent as 44.
			ticket.value = (byte) data;
			frame.payload = ticket.toBytes();
			ticket.getClass();
			frame.subtype = 28;
			NetServiceClient.getInstance().sendData(frame.toBytes());
		}
	}
	
	View.OnClickListener clickListener = new ScheduleToolbarClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new ScheduleItemClickListener(this);
	View.OnCreateContextMenuListener contextMenuListener = new ScheduleContextMenuListener(this);
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;
		int position;
		
		// The menu info gives the list position of the long-pressed row.
		info     = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		position = info.position;
		switch (item.getItemId()) {
			case 0:
				if (adapter != null) {
					adapter.items.remove(position);
					// position is reused as a counter, so the remaining entries are renumbered 0,
					// 1, 2 and so on, keeping typeByte equal to each entry's index; removing the
					// middle one of entries 0, 1, 2 leaves 0, 1.
					position = 0;
					for (ItemSlot slot:adapter.items) {
						slot.typeByte = (byte) position;
						position ++;
					}
					adapter.notifyDataSetChanged();
					dataChanged = true;
				}
				break;
		}
		
		// Every item id, including 0 after a deletion, is still passed on to the framework.
		return super.onContextItemSelected(item);
	}
	
	DialogInterface.OnClickListener mainDialogListener = new ScheduleExitListener(this);
	
	@Override
	public void onBackPressed() {
		// Only a changed list with a nonzero kind asks before leaving; the dialog's negative
		// button uses cancelListener and its positive button uses confirmListener, and both are
		// handed this activity.
		if (dataChanged && kind != 0) {
			if (device != null && adapter != null && adapter.items != null) {
				dialogHelper.setNegativeListener(cancelListener);
				dialogHelper.setPositiveListener(confirmListener);
				dialogHelper.showAlert(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
			}
			else
				super.onBackPressed();
		}
		else
			super.onBackPressed();
	}
	
	DialogInterface.OnClickListener cancelListener = new CloseDialogListener2(this);
	DialogInterface.OnClickListener confirmListener = new RetryConnectListener(this);
	TimeoutListener timeoutListener = new ConnectTimeoutListener2(this);

	/** Sends the list to the box in blocks until each is acknowledged. */
	Runnable pollRunnable = new ScheduleSender(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		ItemSlot slot;
		DeviceRecord record;
		
		// A result of -77 or lower comes from a child screen that closed itself, and it is passed
		// up unchanged so the whole chain of screens closes.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		}
		else {
			// Clearing finishRequested keeps a following onStart from closing this screen with
			// -77.
			finishRequested = false;
			returnedFromResult = true;
			switch (requestCode) {
				case 42: // 編輯排程
					if (resultCode == Activity.RESULT_OK) {
						if (data != null) {
							slot = (ItemSlot)data.getExtras().getSerializable("SCHEDULE");
							record = (DeviceRecord)data.getExtras().getSerializable("DEVICE");
							// A DEVICE extra replaces the current device, so changes made on the
							// next screen are kept.
							if (record != null)
								device = record;
							if (slot != null) {
								// An index of -1 appends the returned entry with typeByte set to
								// the old size, which is its new index; with three entries it gets
								// 3. A valid index copies the fields into the existing entry. An
								// index out of range drops the returned slot, but the list is
								// still marked changed.
								if (scheduleIndex == -1) {
									slot.typeByte = (byte) adapter.items.size();
									adapter.items.add(slot);
								}
								else if (scheduleIndex < adapter.items.size())
									adapter.items.get(scheduleIndex).assignFrom(slot);
								adapter.notifyDataSetChanged();
								dataChanged   = true;
							}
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
		setContentView(R.layout.activity_user_common_list);
		
		ArrayList<ItemSlot> items;
		ItemSlot item;
		TextView txtTitle;
		ImageView back, tool2, tool3;
		
		dialogHelper = new DialogManager(this);
		dialogHelper.setNegativeListener(mainDialogListener);
		foregroundReceiver = new Receive_Foreground(this);
		
		node   = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		kind   = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
        relayIndex = getIntent().getIntExtra("RELAY_INDEX", 0);
		
		// With kind 0 and no DEVICE extra, an empty DeviceRecord is created so the device is not
		// null in that mode.
		if (kind == 0 && device == null) {
			device = new DeviceRecord();
		}
		
		pollThread = null;
		paused = false;
		sequence = 0;
		pollCount = 0;
		errorCount = 0;
		
		dataChanged = false;
		finishRequested = false;
		items = new ArrayList<ItemSlot>();
		
		returnedFromResult = false;
		
		txtTitle = (TextView) findViewById(R.id.txtTitle_user_common_list);
		ListView iConList = (ListView) findViewById(R.id.listviewMain_user_common_list);
		
		back  = (ImageView) findViewById(R.id.imgBack_user_common_list);
		tool2 = (ImageView) findViewById(R.id.imgTool2_user_common_list);
		tool3 = (ImageView) findViewById(R.id.imgTool3_user_common_list);
		
		txtTitle.setText(getString(R.string.act_user_smartplug_schedulelist_title));
		
		// Only tool3 is shown, as the add button; tool2 stays hidden but still gets the click
		// listener.
		tool2.setVisibility(View.INVISIBLE);
		tool3.setImageResource(R.drawable.img_add);
		
		// With kind 0 the list starts with two preset entries at positions 0 and 1, each with
		// start and end times, a weekday mask and a 32-byte name.
		if (kind == 0) {
			item = new ItemSlot();
			item.typeByte = 0;
			item.indexByte = 0;
			// The first entry runs from 09:10 to 22:50 on weekday mask 15, which the weekday
			// screens read as Sunday to Wednesday.
			item.enchantByte = 9;
			item.durabilityByte = 10;
			item.socketByte = 22;
			item.flagsByte = 50;
			item.gradeByte = 15;
			item.optionBytes = Arrays.copyOf(("工作中").getBytes(), 32);
			items.add(item);
			
			item = new ItemSlot();
			item.typeByte = 1;
			item.indexByte = 1;
			item.enchantByte = 6;
			item.durabilityByte = 30;
			item.socketByte = 11;
			item.flagsByte = 20;
			item.gradeByte = 19;
			item.optionBytes = Arrays.copyOf(("嫩逼羊").getBytes(), 32);
			items.add(item);
		}
		
		// Each byte of the address text is shifted in from the right, so "1.2" gives 0x312E32; a
		// long holds eight bytes, so for a longer address only its last eight characters remain.
		String ip = NetworkUtils.getLocalIpAddress(this);
		if (ip != null) {
			byte[] ips = ip.getBytes();
			hostId = 0;
			for (int i = 0; i < ips.length; i ++)
				hostId = (hostId << 8) | ips[i];
		}
		
		adapter = new ScheduleListAdapter(this, getApplicationContext(), items);
		
		iConList.setAdapter(adapter);
		
		iConList.setOnItemClickListener(itemClickListener);
		iConList.setOnCreateContextMenuListener(contextMenuListener);
		
		back.setClickable(true);
		back.setOnClickListener(clickListener);
		
		tool2.setClickable(true);
		tool2.setOnClickListener(clickListener);
		
		tool3.setClickable(true);
		tool3.setOnClickListener(clickListener);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Only records the new orientation; the views are not rebuilt here.
		if (orientation != newConfig.orientation) {
			orientation = newConfig.orientation;
		}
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
		
		// paused is set and any running sending thread is interrupted before the connection is
		// released and the receiver unregistered.
		paused = true;
		if (pollThread != null)
			if (pollThread.isAlive())
				pollThread.interrupt();
		dialogHelper.dismissLoading();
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
		
		paused = false;
		sequence = 0;
		pollCount = 0;
		errorCount = 0;
		foregroundReceiver.register();
		// For a nonzero kind the connection is reopened for this one device's serialLow, pairing
		// with the release in onPause.
		if (kind != 0) {
			long[] serialLows = { device.serialLow };
			NetServiceClient.getInstance().connect(
					getApplicationContext(), node, kind, serialLows, deviceCallback, dataCallback);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Every start after the first closes the screen with -77 unless onActivityResult cleared
		// the flag in between, which makes the parent screens close too.
		if (finishRequested) {
			setResult(-77);
			finish();
		}
		finishRequested = true;
	}
}
