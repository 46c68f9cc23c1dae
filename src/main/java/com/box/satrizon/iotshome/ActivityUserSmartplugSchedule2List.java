package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.ExtraData;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.ItemSlot;

import java.util.ArrayList;

/**
 * The schedules (ItemSlot rows) of a plug or light whose firmware takes the version 2 schedule. They
 * are read from the device on connect (ExtraData kind 3), edited here and in Schedule2Setup, and
 * written back by ScheduleSenderTask when the user confirms the change on back.
 */
public class ActivityUserSmartplugSchedule2List extends Activity
{
	ChannelSettings node;
	int connectKind;
	DeviceRecord device;

	DialogManager dialog;
	private Receive_Foreground foregroundReceiver;
	ConnectRetryController retryController;
	private int orientation = -1;
	private boolean finishRequested;
	// Set by a child's result, so the reconnect that follows does not read the list again.
	private boolean returnedFromResult;

	ScheduleListAdapter2 adapter;
	// -1 while a new schedule is being added, otherwise the row being edited
	int selectedIndex;
	boolean dataChanged;

	// Sender state, see ScheduleSenderTask
	Thread sendThread;
	volatile boolean stopSend;
	volatile int sendIndex, ackIndex, resendTick;

	DataListener dataListener = new ScheduleDataListener(this);
	ConnectListener connectListener = new ScheduleConnectListener(this);
	View.OnClickListener clickListener = new ScheduleToolbarListener(this);
	AdapterView.OnItemClickListener itemClickListener = new ScheduleItemClickListener2(this);
	View.OnCreateContextMenuListener contextMenuListener = new ScheduleContextMenuListener2(this);
	DialogInterface.OnClickListener exitListener = new ScheduleExitListener2(this);
	TimeoutListener timeoutListener = new ScheduleTimeoutListener(this);
	Runnable senderTask = new ScheduleSenderTask(this);

	/**
	 * Asks the device for its schedules; ScheduleDataListener adds the rows of each reply.
	 */
	final void requestSchedules() {
		if (returnedFromResult) {
			returnedFromResult = false;
			return;
		}
		FrameBlock frame = new FrameBlock();
		frame.sequence = 86;
		ExtraData extra = new ExtraData();
		device.copyHeaderTo(extra.header);
		extra.kindByte = 3;
		frame.payload = extra.toBytes();
		frame.subtype = -5;
		NetServiceClient.getInstance().sendData(frame.toBytes());
		dialog.setTimeoutListener(timeoutListener);
		dialog.showForDuration(8000L);
	}

	/**
	 * Starts the sender. Its first packet carries no schedule and clears the device's list.
	 */
	final void sendSchedules() {
		stopSend = false;
		sendIndex = 0;
		ackIndex = 0;
		resendTick = 0;
		sendThread = new Thread(senderTask);
		sendThread.start();
		dialog.setTimeoutListener(timeoutListener);
		dialog.showForDuration(15000L);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		if (item.getItemId() == 0 && position < adapter.items.size()) {
			adapter.items.remove(position);
			// The type bytes are renumbered so each stays equal to its row.
			for (int i = 0; i < adapter.items.size(); i++)
				((ItemSlot) adapter.items.get(i)).typeByte = (byte) i;
			adapter.notifyDataSetChanged();
			dataChanged = true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Changes are written only when the user confirms: OK sends, Cancel leaves without them.
		if (dataChanged && connectKind != 0) {
			dialog.setNegativeListener(saveListener);
			dialog.setPositiveListener(discardListener);
			dialog.showAlert(false, getString(R.string.dialog_title_message), getString(R.string.dialog_content_changeDevice));
		}
		else
			super.onBackPressed();
	}

	DialogInterface.OnClickListener saveListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface d, int which) {
			sendSchedules();
		}
	};

	DialogInterface.OnClickListener discardListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface d, int which) {
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
			return;
		}
		finishRequested = false;
		returnedFromResult = true;
		if (requestCode == 42 && resultCode == Activity.RESULT_OK && data != null) {
			ItemSlot slot = (ItemSlot) data.getSerializableExtra("SCHEDULE");
			DeviceRecord record = (DeviceRecord) data.getSerializableExtra("DEVICE");
			if (record != null)
				device = record;
			if (slot != null) {
				// A new schedule takes the next type byte, which keeps it equal to its row.
				if (selectedIndex == -1) {
					slot.typeByte = (byte) adapter.items.size();
					adapter.items.add(slot);
				}
				else if (selectedIndex < adapter.items.size())
					((ItemSlot) adapter.items.get(selectedIndex)).assignFrom(slot);
				adapter.notifyDataSetChanged();
				dataChanged = true;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_list);

		dialog = new DialogManager(this);
		dialog.setNegativeListener(exitListener);
		foregroundReceiver = new Receive_Foreground(this);

		node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		connectKind = getIntent().getIntExtra("KIND", 0);
		device = (DeviceRecord) getIntent().getSerializableExtra("DEVICE");
		if (device == null)
			device = new DeviceRecord();

		TextView title = (TextView) findViewById(R.id.txtTitle_user_common_list);
		ListView list = (ListView) findViewById(R.id.listviewMain_user_common_list);
		ImageView back = (ImageView) findViewById(R.id.imgBack_user_common_list);
		ImageView tool2 = (ImageView) findViewById(R.id.imgTool2_user_common_list);
		ImageView tool3 = (ImageView) findViewById(R.id.imgTool3_user_common_list);

		title.setText(getString(R.string.act_user_smartplug_schedulelist_title));
		tool3.setImageResource(R.drawable.img_add);

		adapter = new ScheduleListAdapter2(this, getApplicationContext(), new ArrayList<ItemSlot>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(itemClickListener);
		list.setOnCreateContextMenuListener(contextMenuListener);

		back.setOnClickListener(clickListener);
		tool2.setOnClickListener(clickListener);
		tool3.setOnClickListener(clickListener);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (orientation != newConfig.orientation)
			orientation = newConfig.orientation;
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopSend = true;
		if (sendThread != null && sendThread.isAlive())
			sendThread.interrupt();
		dialog.dismissLoading();
		if (connectKind != 0)
			NetServiceClient.getInstance().release();
		foregroundReceiver.unregister();
		if (retryController != null) {
			retryController.stop();
			retryController = null;
		}
		dialog.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
		foregroundReceiver.register();
		if (connectKind != 0) {
			long[] serialLows = { device.serialLow };
			NetServiceClient.getInstance().connect(getApplicationContext(), node, connectKind, serialLows, dataListener, connectListener);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A second start with no child result in between ends the screen with -77.
		if (finishRequested) {
			setResult(-77);
			finish();
		}
		finishRequested = true;
	}
}
