package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.connection.RecordStore;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.IconImageCache;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.netservice.PlayerRecord;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Light controllers of one box (types 13, 16 and 18), on the pattern of the smart plug list. A
 * toggle on a row is locked for 2 s after it is sent (pending, cleared by refreshTask).
 */
public class ActivityUserLightCtrlList extends Activity {
	private boolean started;
	private boolean restartCheck;
	private boolean resultReceived;
	int selectedIndex;

	private Receive_Foreground receiver;
	IconImageCache iconTable;
	DialogManager dialog;

	RecordStore filter;
	ArrayList<DeviceRecord> devices;
	/** Last switch/icon state sent per device, applied to the next 28 reply for it. */
	ArrayList<LightRecord> entries;
	/** Send time of each toggled record. */
	Hashtable<DeviceRecord, Long> pending;
	DeviceRecord selected;
	LightListAdapter adapter;
	Thread worker;
	volatile boolean destroyed;

	ChannelSettings na;
	int kind;

	DataListener callback = new DataReceiverCallback(this);
	ConnectListener responser = new ConnectCallback3(this);
	View.OnClickListener clickListener = new ToolbarClickListener(this);
	DialogInterface.OnClickListener dialogListener = new CloseClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new LightItemClickListener(this);
	View.OnCreateContextMenuListener contextMenuListener = new ContextMenuListener(this);
	Runnable refreshTask = new ExpiryCheckRunnable(this);
	@SuppressLint("HandlerLeak")
	Handler handler = new RefreshHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_list);

		dialog = new DialogManager(this);
		dialog.setNegativeListener(dialogListener);
		receiver = new Receive_Foreground(this);
		iconTable = new IconImageCache();

		Intent intent = getIntent();
		na = (ChannelSettings)intent.getSerializableExtra("NODE");
		kind = intent.getIntExtra("KIND", 0);
		resultReceived = false;
		started = false;

		devices = new ArrayList<DeviceRecord>();
		entries = new ArrayList<LightRecord>();
		pending = new Hashtable<DeviceRecord, Long>();

		ListView view = (ListView)findViewById(R.id.listviewMain_user_common_list);
		ImageView tool1 = (ImageView)findViewById(R.id.imgBack_user_common_list);
		ImageView tool2 = (ImageView)findViewById(R.id.imgTool2_user_common_list);
		ImageView tool3 = (ImageView)findViewById(R.id.imgTool3_user_common_list);
		tool2.setImageResource(R.drawable.img_home);

		// Kind 0 runs without a node and lists two placeholder records.
		if (kind == 0) {
			filter = new RecordStore();
			filter.typeEnabled[13] = true;
			filter.typeEnabled[18] = true;
			filter.typeEnabled[16] = true;

			DeviceRecord d1 = new DeviceRecord();
			DeviceRecord d2 = new DeviceRecord();
			d1.name = "燈控1號";
			d2.name = "燈控2號";
			devices.add(d1);
			devices.add(d2);
		}

		adapter = new LightListAdapter(this, getApplicationContext(), devices);
		view.setAdapter(adapter);
		view.setOnItemClickListener(itemClickListener);
		view.setOnCreateContextMenuListener(contextMenuListener);

		tool1.setClickable(true);
		tool1.setOnClickListener(clickListener);
		tool2.setClickable(true);
		tool2.setOnClickListener(clickListener);
		tool3.setClickable(true);
		tool3.setOnClickListener(clickListener);
	}

	/** Asks the box for the settings of all its devices (27 -> one 28 per device). */
	final void requestDeviceList() {
		if (kind != 0) {
			FrameBlock data = new FrameBlock();
			data.sequence = 27;
			Header header = new Header();
			header.serialHigh = na.boxId;
			data.payload = header.toBytes();
			data.subtype = 19;
			NetServiceClient.getInstance().sendData(data.toBytes(), na, kind);
		}
	}

	/** Asks the server to connect this phone to box boxId (122, u64 little-endian). */
	void syncEntries(long boxId) {
		FrameBlock data = new FrameBlock();
		data.sequence = 122;
		data.subtype = 8;
		for (int i = 0; i < 8; i++)
			data.payload[i] = (byte)((boxId >> (8 * i)) & 0xFF);
		NetServiceClient.getInstance().sendData(data.toBytes(), new ChannelSettings(), 2);
	}

	/** Writes the record's name and icon to the box (29, PlayerRecord with session 12). */
	void storeName(DeviceRecord record) {
		if (kind != 0) {
			FrameBlock data = new FrameBlock();
			data.sequence = 29;
			PlayerRecord overwrite = new PlayerRecord();
			record.writeTo(overwrite);
			overwrite.sessionId = 0x0C;
			data.payload = overwrite.encode();
			data.subtype = 96;
			NetServiceClient.getInstance().sendData(data.toBytes(), na, kind);
		}
	}

	private void showRenameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DarkTheme);
		EditTextByteLength input = new EditTextByteLength(builder.getContext());
		input.setMaxByteLength(31);
		input.setText(selected.name);
		input.setSingleLine(true);

		builder.setTitle(getString(R.string.dialog_title_editName))
			.setIcon(android.R.drawable.ic_dialog_info)
			.setView(input)
			.setNegativeButton(getString(R.string.dialog_btn_ok), new RenameClickListener(this, input))
			.setPositiveButton(getString(R.string.dialog_btn_cancel), new EmptyClickListener(this))
			.show();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		selected = devices.get(info.position);

		switch (item.getItemId()) {
		case 0:
			showRenameDialog();
			break;
		case 1:
			Intent intent = new Intent(this, ActivitySetupSelectIcon.class);
			intent.putExtra("MAC", selected.serialLow);
			intent.putExtra("DEVICE_TYPE", selected.serialCode);
			intent.putExtra("NEEDRECEIVE", true);
			intent.putExtra("NODE", na);
			intent.putExtra("KIND", kind);
			startActivityForResult(intent, 61);
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
			return;
		}
		resultReceived = true;
		started = false;

		switch (requestCode) {
		case 61:
			if (resultCode == Activity.RESULT_OK && data != null) {
				int icon = data.getExtras().getInt("POS", -1);
				if (icon >= 0 && (selected.iconIndex != icon || icon >= IconImageCache.ICON_RESOURCE_IDS.length)) {
					selected.iconIndex = icon;
					storeName(selected);
					if (filter != null) {
						filter.addOrUpdate(selected, false);
						filter.clearPending();
					}
					adapter.items = devices;
					adapter.notifyDataSetChanged();

					// One entry per device: the box's next reply takes this icon and switch state.
					LightRecord entry = null;
					for (LightRecord e : entries) {
						if (e.deviceId == selected.serialHigh && e.subId == selected.serialLow) {
							entry = e;
							break;
						}
					}
					if (entry == null) {
						entry = new LightRecord(this);
						entry.deviceId = selected.serialHigh;
						entry.subId = selected.serialLow;
						entries.add(entry);
					}
					entry.level = icon;
					entry.primaryOn = selected.primaryOn;
					entry.secondaryOn = selected.secondaryOn;
				}
			}
			break;
		case 62:
			if (data != null) {
				DeviceRecord record = (DeviceRecord)data.getSerializableExtra("DEVICE");
				if (selectedIndex < devices.size() && record != null)
					devices.get(selectedIndex).copyFrom(record);
				adapter.items = devices;
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		iconTable.clearCache();
		iconTable.recycleDefaultBitmap();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the toggle-expiry worker; the next connect starts a new one.
		destroyed = true;
		if (worker != null && worker.isAlive())
			worker.interrupt();
		if (kind != 0)
			NetServiceClient.getInstance().release();
		receiver.unregister();
		iconTable.clearCache();
		dialog.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult has run by now, so a flag still set means no child result came back.
		if (restartCheck) {
			restartCheck = false;
			if (started) {
				setResult(-77);
				finish();
			}
			started = true;
		}
		entries.clear();
		pending.clear();
		// The store survives a resume only when onActivityResult ran just before it.
		if (!resultReceived)
			filter = null;
		resultReceived = false;
		receiver.register();

		if (kind != 0)
			NetServiceClient.getInstance().connect(getApplicationContext(), na, kind, callback, responser);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A second onStart without a child result in between closes the screen with -77; onResume
		// decides, after onActivityResult has had its chance to clear started.
		if (started) {
			restartCheck = true;
		}
		started = true;
	}
}
