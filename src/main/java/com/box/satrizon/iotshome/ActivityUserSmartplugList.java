/*
 * Lists smart plug records in a ListView through DeviceListAdapter2 and lets the user rename a
 * record or pick its icon from a context menu. With kind 0 it shows two fixed demo records and
 * builds a RecordStore with types 5, 8 and 9 enabled. Otherwise onResume sends a status request
 * and connects NetServiceClient with the list listeners, and onPause releases it. Icon picks come
 * back under request code 61, which sends the record to the node, updates the store and adapter,
 * and notes the change in pendingUpdates. Code 62 copies an edited record back into the selected
 * row.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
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

public class ActivityUserSmartplugList extends Activity{
	private int orientation = -1;
	/**
	 * Set by each onStart and cleared by onActivityResult. A second onStart with no child result
	 * in between closes the screen with -77.
	 */
	private boolean started;
	
	/**
	 * Row index that a code-62 result copies into. It is checked against devices.size() before
	 * use.
	 */
	int selectedPosition;
	/**
	 * True only from onActivityResult until the next onResume, which decides whether deviceList is
	 * kept.
	 */
	private boolean resultReceived;
	
	private Receive_Foreground receiver;
	IconImageCache iconManager;
	DialogManager dialogHelper;
	
	RecordStore deviceList;
	ArrayList<DeviceRecord> devices;
	/**
	 * Holds at most one entry per serialHigh/serialLow pair. It is emptied on every onResume.
	 */
	ArrayList<DeviceState> pendingUpdates;
	/**
	 * Set by onContextItemSelected, and read by the rename dialog and by the code-61 result.
	 */
	DeviceRecord selectedDevice;
	DeviceListAdapter2 adapter;
	
	DataListener callback = new ListResponseListener(this); 
	ConnectListener responser = new ListConnectListener2(this);
	
	ChannelSettings node;
	int kind;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_list);
		
		dialogHelper = new DialogManager(this);
		// The negative listener is set once here, and the same handler serves every dialog this
		// helper shows.
		dialogHelper.setNegativeListener(dialogListener);
		
		receiver = new Receive_Foreground(this);
		
		iconManager = new IconImageCache();
		
		Intent intent = getIntent();
		node = (ChannelSettings)intent.getSerializableExtra("NODE");
		kind = intent.getIntExtra("KIND", 0);
		resultReceived = false;
		started = false;
		
		devices = new ArrayList<DeviceRecord>();
		pendingUpdates = new ArrayList<DeviceState>();
		
		ListView view = (ListView)findViewById(R.id.listviewMain_user_common_list);
		ImageView tool1 = (ImageView)findViewById(R.id.imgBack_user_common_list);
		ImageView tool4 = (ImageView)findViewById(R.id.imgTool2_user_common_list);
		ImageView tool5 = (ImageView)findViewById(R.id.imgTool3_user_common_list);
		tool4.setImageResource(R.drawable.img_home);

		// Demo mode adds two fixed records. No connection is made, and requestStatus and
		// sendDeviceConfig send nothing.
		if(kind == 0) {
			deviceList = new RecordStore();
			deviceList.typeEnabled[5] = true;
			deviceList.typeEnabled[8] = true;
			deviceList.typeEnabled[9] = true;
			
			DeviceRecord d1 = new DeviceRecord();
			DeviceRecord d2 = new DeviceRecord();

			d1.name = "智慧開關1號";
			d2.name = "智慧開關2號";
			
			devices.add(d1);
			devices.add(d2);
		}
		
		adapter = new DeviceListAdapter2(this, this.getApplicationContext(), devices);
		view.setAdapter(adapter);
		
		view.setOnItemClickListener(itemClickListener);
		view.setOnCreateContextMenuListener(contextMenuListener);
		
		tool1.setClickable(true);
		tool1.setOnClickListener(clickListener);
		
		tool4.setClickable(true);
		tool4.setOnClickListener(clickListener);
		
		tool5.setClickable(true);
		tool5.setOnClickListener(clickListener);
	}
	
	View.OnClickListener clickListener = new ListToolbarClickListener2(this);
	
	DialogInterface.OnClickListener dialogListener = new ListCancelListener(this);
	
	AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener2(this);
	
	View.OnCreateContextMenuListener contextMenuListener = new ListContextMenuListener2(this);
	
	/**
	 * Same request as the settings screen: a zeroed Header carrying node.boxId, with sequence 27
	 * and subtype 19. node must be non-null when kind is non-zero.
	 */
	final void requestStatus() {
		if(kind != 0) {
			FrameBlock data = new FrameBlock();
			data.sequence = 27;
			
			Header header = new Header();
			header.serialHigh = node.boxId;
			header.serialLow = 0x00;
			header.serialCode = 0x0000;
			header.serialType = 0;

			data.payload = header.toBytes();			
			data.subtype = 19;
			
			NetServiceClient.getInstance().sendData(data.toBytes(), node, kind);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (orientation != newConfig.orientation) {
			int tmp = newConfig.orientation;

			orientation = newConfig.orientation;
		}
	}

	
	/**
	 * The record under the long-pressed row becomes selectedDevice. Item 0 opens the rename
	 * dialog. Item 1 starts the icon picker with request code 61, passing serialLow as MAC and
	 * serialCode as DEVICE_TYPE.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		DeviceRecord record;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int position = info.position;
		
		record = devices.get(position);
		selectedDevice = record;
		
		switch (item.getItemId()) {
		case 0:
			showRenameDialog();
			break;
		case 1:
			Intent intent = new Intent(this, ActivitySetupSelectIcon.class);
			intent.putExtra("MAC", selectedDevice.serialLow);
			intent.putExtra("DEVICE_TYPE", selectedDevice.serialCode);
			intent.putExtra("NEEDRECEIVE", true);
			intent.putExtra("NODE", node);
			intent.putExtra("KIND", kind);
			startActivityForResult(intent, 61);
			break;
		}
		
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		
		// Any code at or below -77 is passed up unchanged, so -78 leaves as -78, and the screen
		// closes.
		if (responseCode <= -77) {
			setResult(responseCode);
			finish();
		}
		else {
			// Lets onResume keep deviceList. Clearing started stops onStart from closing the
			// screen.
			resultReceived = true;
			started = false;
			
			switch(requestCode) {
			case 61:
				if(responseCode == Activity.RESULT_OK) {
					if(data != null) {
						Bundle bundle = data.getExtras();
						int selectedIcon = bundle.getInt("POS", -1);
						// A valid pick is applied only if it changes iconIndex or lies outside the
						// built-in table. For example, with iconIndex 3, picking 3 does nothing
						// and picking 5 sends the record. An index past the table is sent even
						// when unchanged.
						if(selectedIcon >= 0 && (selectedDevice.iconIndex != selectedIcon || selectedIcon >= IconImageCache.ICON_RESOURCE_IDS.length)) {
							selectedDevice.iconIndex = selectedIcon;
							sendDeviceConfig(selectedDevice);
							
							if(deviceList != null) {
								// Stores the record and then clears the store's pending list.
								// Skipped when deviceList was dropped in onResume.
								deviceList.addOrUpdate(selectedDevice, false);
								deviceList.clearPending();
							}
							
							if(adapter != null) {
								adapter.items = devices;
								adapter.notifyDataSetChanged();
							}

							boolean ok = false;

							// Updates the matching entry in place. Otherwise a new entry is
							// appended, so the list never holds two entries for one device.
							for(DeviceState device : pendingUpdates) {
								if(device.deviceId == selectedDevice.serialHigh && device.subId == selectedDevice.serialLow) {
									ok = true;
									device.iconIndex = selectedIcon;
									device.switchOn = selectedDevice.switchOn;
									break;
								}
							}
							
							if(!ok) {
								DeviceState dev = new DeviceState(this);
								dev.deviceId = selectedDevice.serialHigh;
								dev.subId = selectedDevice.serialLow;
								dev.iconIndex = selectedIcon;
								dev.switchOn = selectedDevice.switchOn;
								
								pendingUpdates.add(dev);
							}
						}
					}
				}
				break;
			case 62:
				// responseCode is not checked here. The row is overwritten only when
				// selectedPosition is in range and the record is non-null, but the adapter is
				// refreshed either way.
				if(data != null) {
					Bundle bundle = data.getExtras();
					DeviceRecord record = (DeviceRecord)bundle.getSerializable("DEVICE");
					
					if(selectedPosition < devices.size() && record != null)
						(devices.get(selectedPosition)).copyFrom(record);
					
					adapter.items = devices;
					adapter.notifyDataSetChanged();
				}
				break;	
			}
		}
	}
	
	/**
	 * Packs devId into payload[0..7] low byte first, so 0x0102 gives payload[0]=0x02 and
	 * payload[1]=0x01. It is sent with sequence 122 and subtype 8, kind 2, to a new
	 * ChannelSettings.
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
	 * Does nothing when kind is 0. Otherwise the record is copied into a PlayerRecord and sent
	 * with sequence 29 and subtype 96.
	 */
	void sendDeviceConfig(DeviceRecord record) {
		if(kind != 0) {
			FrameBlock data = new FrameBlock();
			data.sequence = 29;
			
			PlayerRecord overwrite = new PlayerRecord();
			record.writeTo(overwrite);
			// Overrides whatever sessionId writeTo wrote.
			overwrite.sessionId = 0x0C;
			data.payload = overwrite.encode();
			data.subtype = 96;
			NetServiceClient.getInstance().sendData(data.toBytes(), node, kind);
		}
	}
	
	/**
	 * The input allows at most 31 bytes and starts with selectedDevice.name. The OK label is on
	 * the negative button with ListRenameListener, and Cancel is on the positive button with the
	 * no-op listener.
	 */
	private void showRenameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DarkTheme);
		EditTextByteLength input = new EditTextByteLength(builder.getContext());
		input.setMaxByteLength(31);
		input.setText(selectedDevice.name);
		input.setSingleLine(true);
		
		builder.setTitle((String)this.getString(R.string.dialog_title_editName))
			.setIcon(android.R.drawable.ic_dialog_info)
			.setView(input)
			.setNegativeButton((String)getString(R.string.dialog_btn_ok), new ListRenameListener(this, input))
			.setPositiveButton((String)getString(R.string.dialog_btn_cancel), new ListNoOpListener(this))
			.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		iconManager.clearCache();
		iconManager.recycleDefaultBitmap();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(kind != 0)
			NetServiceClient.getInstance().release();

		receiver.unregister();
		
		iconManager.clearCache();
		dialogHelper.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Pending icon changes never carry over a pause.
		pendingUpdates.clear();
		// deviceList survives a resume only when onActivityResult ran just before it.
		if(!resultReceived)
			deviceList = null;
		
		resultReceived = false;
		receiver.register();
		
		if(kind != 0) {
			requestStatus();
			NetServiceClient.getInstance().connect(this.getApplicationContext(), node, kind, callback, responser);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Reached when the screen is shown again without onActivityResult clearing the flag, for
		// example when the user leaves and returns. The screen closes with -77.
		if(started) {
			setResult(-77);
			finish();
		}
		
		started = true;
	}
}
