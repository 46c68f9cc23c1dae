/*
 * Shows the registered 433 devices of one node in a list and lets the user edit or delete an entry
 * from a long-press context menu. When KIND is non-zero, onResume registers the foreground
 * receiver and connects the shared NetServiceClient with this screen's data and status listeners,
 * onPause releases both, and onCreate sends one device-list request frame. With KIND 0 the list
 * holds two fixed sample records and nothing is sent. Edits run in
 * ActivityUserJuPad433RegDeviceAdd under request code 42, and onActivityResult merges the record
 * it returns into the adapter's items.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.utility.Logger;

import java.util.ArrayList;

public class ActivityUserJuPad433RegDeviceList extends Activity {
	/**
	 * Connection kind from the KIND extra; 0 skips every network step in this class and selects
	 * the sample list.
	 */
	int kind;
	ChannelSettings node;
	DeviceRecord device;
	ListView deviceList;
	RegDeviceListAdapter adapter;
	/**
	 * Row last picked from the context menu; -1 until one is picked.
	 */
	int selectedPosition;
	DialogManager dialog;
    /**
     * Set by the first onStart; while it is set, the next onStart finishes the screen.
     */
    private boolean restarted;
	private int orientation = -1;
	private AppSettings store;
	private Receive_Foreground receiver;
	
	DataListener deviceListener = new RegDeviceListRecvListener(this);
	ConnectListener statusListener = new RegDeviceListConnectListener(this);
	View.OnClickListener clickListener = new RegDeviceListClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new RegDeviceListItemClickListener(this);
	View.OnCreateContextMenuListener contextMenuListener = new RegDeviceListContextMenuListener(this);
	TimeoutListener selectListener = new RegDeviceListTimeoutListener(this);
	DialogInterface.OnClickListener confirmListener = new RegDeviceListDeleteListener(this);
	DialogInterface.OnClickListener cancelListener = new RegDeviceListNoOpListener(this);

	@SuppressLint("HandlerLeak") Handler handler = new RegDeviceListHandler(this);

	@Override
    public void onPause() {
        super.onPause();
        // Same gate as onResume, so release and unregister run only when the register and connect
        // there ran.
        if (kind != 0) {
        	NetServiceClient.getInstance().release();
        	receiver.unregister();
        }
        dialog.reset();
    }

	@Override
    protected void onResume() {
    	super.onResume();
    	if (kind != 0) {
    		receiver.register();
	    	// The third argument here is the literal 1, while requestDevices passes kind to
	    	// sendData.
	    	NetServiceClient.getInstance().connect(getApplicationContext(), node, 1, deviceListener, statusListener);
    	}
    }

    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_jupad_433_reg_devicelist);
        Logger.log("ActivityUserJuPad433RegDeviceList", "onCreate");
        node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
        // A missing KIND extra defaults to 0, the offline sample mode.
        kind = getIntent().getIntExtra("KIND", 0);
        device = (DeviceRecord)getIntent().getSerializableExtra("DEVICE");
       	selectedPosition = -1;
		dialog = new DialogManager(this);
		store = new AppSettings(getApplicationContext());
		receiver = new Receive_Foreground(this);
        restarted = false;
		deviceList = (ListView)findViewById(R.id.listviewDevice_user_433_devicelist);
		ImageView backView = (ImageView)findViewById(R.id.imgBack_user_433_devicelist);
		ImageView addView = (ImageView)findViewById(R.id.imgAdd_user_433_devicelist);
		
        ArrayList<DeviceRecord> list = new ArrayList<DeviceRecord>();
		// sample entries when no connection kind is given
		if (kind == 0) {
			DeviceRecord x = new DeviceRecord();
			x.serialHigh = 1; x.serialLow = 2; x.serialCode = 101; x.name = "煙霧喵"; x.wireless433 = 0; x.sensorNumber = 77;
			list.add(x);
			x = new DeviceRecord();
			x.serialHigh = 1; x.serialLow = 3; x.serialCode = 102; x.name = "火警喵"; x.wireless433 = 1; x.sensorNumber = 777;
			list.add(x);
		}
		adapter = new RegDeviceListAdapter(this, getApplicationContext(), list);
		deviceList.setAdapter(adapter);
		deviceList.setOnCreateContextMenuListener(contextMenuListener);

		addView.setClickable(true); addView.setOnClickListener(clickListener);
		backView.setClickable(true); backView.setOnClickListener(clickListener);
		
		// Sent once per creation, not on each resume, so coming back to the screen does not
		// request the list again.
		requestDevices();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (store != null) {
    		store.close();
    	}
    }
 
    private void requestDevices() {
    	if (kind != 0) {
			FrameBlock outgoing = new FrameBlock();
			outgoing.channel = 0;
			// Sequence 27 with subtype 19 and an all-zero header form the list request;
			// ActivityUserJuPadConfig.requestDevices builds the same frame but puts the node's
			// boxId in serialHigh.
			outgoing.sequence = 27;
			Header header = new Header();
			header.serialHigh = 0;
			header.serialLow = 0;
			header.serialCode = 0;
			header.serialType = 0;
			outgoing.payload = header.toBytes();
			outgoing.subtype = 19;
	    	NetServiceClient.getInstance().sendData(outgoing.toBytes(), node, kind);
    	}
    }
    
    @Override
	protected void onStart() {
		super.onStart();
	    // A second onStart ends the screen with -77 unless onActivityResult has cleared restarted
	    // since the previous one.
	    if (restarted) {
	    	setResult(-77);
	    	finish();
	    } else {
	    	restarted = true;
	    }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes at or below -77 are forwarded unchanged, so a -77 from a child closes this screen
		// too and the chain carries on to its own caller.
		if (resultCode <= -77) {
			setResult(resultCode); finish();
		} else {
			restarted = false;
			switch (requestCode) {
			case 42:
				if (data != null && resultCode == RESULT_OK) {
					DeviceRecord device = (DeviceRecord)data.getExtras().getSerializable("DEVICE");
					// A missing EDIT_MODE flag counts as edit, so a returned record without the
					// flag is never appended.
					boolean edit_mode = (data.getExtras().getBoolean("EDIT_MODE", true));
					if (device != null) {
						if (edit_mode) {
					        for (DeviceRecord x: adapter.items) {
					        	// Records match on serialLow and serialType; only the first match
					        	// is overwritten in place, and in edit mode a record with no match
					        	// is dropped rather than added.
					        	if (x.serialLow == device.serialLow && x.serialType == device.serialType) {
					        		x.copyFrom(device);
					        		break;
					        	}
					        }
						} else adapter.items.add(device);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	if(orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
	    }
    }

	@Override
    public boolean onContextItemSelected(MenuItem item) {
		// The position comes from the AdapterContextMenuInfo of the long-pressed row, so it
		// indexes adapter.items directly.
		int position = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;
	    switch (item.getItemId()) {
	        case 0:
				DeviceRecord x = adapter.items.get(position);
				selectedPosition = position;
	   			Intent next = new Intent(this, ActivityUserJuPad433RegDeviceAdd.class);
	   			next.putExtra("NODE", node);
	   			next.putExtra("EDIT_MODE", true);
	   			next.putExtra("DEVICE", x);
	   			// DEVICE is the chosen row, while DEVICE_MASTER is this screen's own DEVICE extra.
	   			next.putExtra("DEVICE_MASTER", device);
	   			next.putExtra("KIND", kind);
	   			startActivityForResult(next, 42);
	            break;
	        case 1:
				x = adapter.items.get(position);
				selectedPosition = position;
				String message = "將刪除"+x.name+"裝置。";
				// The confirm listener goes in the negative slot and the cancel listener in the
				// positive slot; showAlert receives the confirm label first, an empty label second
				// and the cancel label last.
				dialog.setNegativeListener(confirmListener);
				dialog.setPositiveListener(cancelListener);
				dialog.showAlert(false, "刪除", message, "確定", "", "取消");
				break;
	        default:
	            break;
	    }
	    return super.onContextItemSelected(item);
    } 
}
