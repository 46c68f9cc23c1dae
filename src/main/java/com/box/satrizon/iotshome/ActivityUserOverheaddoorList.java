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
import com.box.satrizon.netservice.PlayerProfile;
import com.box.satrizon.netservice.PlayerRecord;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * List of devices with an edit-name and select-icon context menu. Kind 0 builds an offline
 * RecordStore and never connects.
 */
public class ActivityUserOverheaddoorList extends Activity {
	public ActivityUserOverheaddoorList() {
		statusListener = new ListPacketListener(this);
		dataListener = new ListConnectListener(this);
		clickListener = new ListToolbarClickListener(this);
		itemClickListener = new ListItemClickListener(this);
		contextMenuListener = new ListContextMenuListener(this);
		dialogListener = new ListDialogCloseListener(this);
	}
	
	ChannelSettings node;
	
	private int orientation = -1;

	private boolean returned;
	private boolean startedOnce;
	private boolean restartCheck;
	
	DeviceListAdapter adapter;
	/**
	 * PendingIconEntry items, one per serialHigh/serialLow pair. Cleared on every resume.
	 */
	ArrayList entries;// PendingIconEntry
	RecordStore deviceList;
	DeviceRecord selectedDevice;
	int position;
	int kind;
	
	DialogManager foregroundHelper;
	private Receive_Foreground receiver;
	IconImageCache iconManager;
	
	DataListener statusListener;
	ConnectListener dataListener;
	
	View.OnClickListener clickListener;
	AdapterView.OnItemClickListener itemClickListener;
	View.OnCreateContextMenuListener contextMenuListener;
	DialogInterface.OnClickListener dialogListener;	
	
	/**
	 * Used as indexes into deviceList.typeEnabled, so each value must be inside that array.
	 */
	public static final short supportedKinds[] = {
		12,
		17,
		29,  	    		
	};	
	
	/**
	 * Names are limited to 31 bytes, not characters. ListRenameClickListener sits on the negative
	 * button, which carries the OK label.
	 */
	private void showRenameDialog() {        	        
    	AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DarkTheme);
    	EditTextByteLength edit = new EditTextByteLength(builder.getContext());
    	
    	edit.setMaxByteLength(31);
		edit.setText(this.selectedDevice.name);
		edit.setSingleLine(true);
		builder.setTitle(getString(R.string.dialog_title_editName))
        .setIcon(android.R.drawable.ic_dialog_info)
		.setView(edit)
        .setNegativeButton(getString(R.string.dialog_btn_ok), new ListRenameClickListener(this, edit))
        .setPositiveButton(getString(R.string.dialog_btn_cancel), new ListNoOpDialogListener(this))
        .show();
	}	
	
	/**
	 * Same little-endian 8-byte layout as the config screen. For example, id 0x0102 gives
	 * payload[0]=0x02, payload[1]=0x01. Sent over a fresh ChannelSettings with kind 2.
	 */
	void sendIdRequest(long id) {
		FrameBlock fb = new FrameBlock();		
		fb.sequence = 0x7a;
		fb.subtype = 8;
		fb.payload[0] = (byte)(id & 0xff);
		fb.payload[1] = (byte)((id>>8) & 0xff);
		fb.payload[2] = (byte)((id>>16) & 0xff);
		fb.payload[3] = (byte)((id>>24) & 0xff);
		fb.payload[4] = (byte)((id>>32) & 0xff);
		fb.payload[5] = (byte)((id>>40) & 0xff);
		fb.payload[6] = (byte)((id>>48) & 0xff);
		fb.payload[7] = (byte)((id>>56) & 0xff);		
		ChannelSettings node = new ChannelSettings();
		NetServiceClient.getInstance().sendData(fb.toBytes(), node, 2);
	}
	
	/**
	 * Record frame with sessionId 12 and no luck value. It is used for devices whose serialCode is
	 * 12.
	 */
	void sendDeviceCommand(DeviceRecord subject) {
		if(0 == this.kind || null == subject) return;		
		FrameBlock fb = new FrameBlock();
		fb.sequence = 0x1d;
		PlayerRecord record = new PlayerRecord();
		subject.writeTo(record);		
		record.sessionId = 12;
		fb.payload = record.encode();		
		fb.subtype = 96;	
		NetServiceClient.getInstance().sendData(fb.toBytes(), this.node, this.kind);
	}	
	
	final void sendCommand(DeviceRecord subject, byte cmd) {
		if(0 == this.kind || null == subject) return;
		FrameBlock fb = new FrameBlock();
		fb.sequence = 0x1d;
		PlayerRecord record = new PlayerRecord();
		subject.writeTo(record);		
		record.sessionId = 2;
		record.luck = cmd;
		fb.payload = record.encode();		
		fb.subtype = 96;		
		NetServiceClient.getInstance().sendData(fb.toBytes(), this.node, this.kind);
	}	
	
	/**
	 * Asks for the node list from node.boxId onward, with the other header fields zero. Unlike
	 * the other senders it uses the sendData overload without node and kind.
	 */
	final void requestNodeList() {
		if(0 == this.kind) return;
		FrameBlock fb = new FrameBlock();
		fb.sequence = 0x1b;
		Header hr = new Header();
		hr.serialHigh = this.node.boxId;
		hr.serialLow = 0;
		hr.serialCode = 0;
		hr.serialType = 0;
		fb.payload = hr.toBytes();		
		fb.subtype = 19;
		NetServiceClient.getInstance().sendData(fb.toBytes());
	}
	
	/**
	 * Profile frame with subtype -36 and accountIndex 12. It is used for devices whose serialCode
	 * is not 12.
	 */
	final void sendDeviceStatus(DeviceRecord subject) {
		if(0 == this.kind || null == subject) return;		
		FrameBlock fb = new FrameBlock();
		fb.sequence = 0x1d;
		PlayerProfile profile = new PlayerProfile();
		subject.writeTo(profile);		
		profile.accountIndex = 12;
		fb.payload = profile.toBytes();		
		fb.subtype = -36;	
		NetServiceClient.getInstance().sendData(fb.toBytes(), this.node, this.kind);
	}	
	
	/**
	 * Same profile frame as sendDeviceStatus, but with accountIndex 0x20 and the given luck byte.
	 */
	final void sendStatusValue(DeviceRecord subject, byte luck) {		
		if(0 == this.kind || null == subject) return;		
		FrameBlock fb = new FrameBlock();
		fb.sequence = 0x1d;
		PlayerProfile profile = new PlayerProfile();
		subject.writeTo(profile);
		profile.accountIndex = 0x20;
		profile.luckByte = luck;
		fb.payload = profile.toBytes();
		fb.subtype = -36;
		NetServiceClient.getInstance().sendData(fb.toBytes(), this.node, kind);
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Codes of -77 and below cascade the finish upward. Any other result sets returned so
	    // onResume keeps deviceList.
	    if(resultCode <= -77) {
	    	this.setResult(resultCode);
	    	this.finish();
	    } else {
		    this.returned = true;
		    this.startedOnce = false;
		    int pos;
		    boolean matched;
		    switch (requestCode) {
		    case 62:
	    		// Result from the config screen. The returned device overwrites the item at
	    		// position only when position is in range, but the list is refreshed either way.
	    		if(data != null) {
			    	DeviceRecord device = (DeviceRecord) data.getExtras().getSerializable("DEVICE");				    	
			    	if(this.position < this.adapter.items.size() && device != null)
			    		((DeviceRecord) this.adapter.items.get(this.position)).copyFrom(device);
			    	this.adapter.notifyDataSetChanged();
	    		}
		    	break;
		    case 61:
		    	// Make sure the request was successful
		    	if (resultCode == RESULT_OK) {
		    		if(data != null) {
				    	Bundle bundle = data.getExtras();
				    	pos = bundle.getInt("POS", -1);
				    	// pos -1 (extra missing) is ignored. An in-table index is applied only
				    	// when it differs from iconIndex. Any index at or past the table length is
				    	// always applied. With a table of length N, pos N is resent even when
				    	// iconIndex is already N.
				    	if((0 <= pos && this.selectedDevice.iconIndex != pos) || pos >= IconImageCache.ICON_RESOURCE_IDS.length) {
				    		this.selectedDevice.iconIndex = pos;
				    		// Devices with serialCode 12 take the record frame, the others take
				    		// the profile frame.
				    		if(this.selectedDevice.serialCode == 12)
				    			this.sendDeviceCommand(this.selectedDevice);
				    		else
				    			this.sendDeviceStatus(this.selectedDevice);
				    		if(deviceList != null) {
					    		deviceList.addOrUpdate(this.selectedDevice, false);
					    		deviceList.clearPending();
				    		} 
				    		if(this.adapter != null) {
					    		this.adapter.items = deviceList.getSelected();
					    		this.adapter.notifyDataSetChanged();
				    		}
				    		
				    		matched = false;
							// Keeps at most one entry per device: the icon index is updated in
							// place, and an entry is added only when none matches.
							for(Iterator iterator = entries.iterator(); iterator.hasNext();) {
								PendingIconEntry entry = (PendingIconEntry) iterator.next();
								if(entry.address == this.selectedDevice.serialHigh
								&& entry.serial == this.selectedDevice.serialLow) {
									entry.iconIndex = pos;
									matched = true;
									break;
								}
							}
							if(!matched) {
								PendingIconEntry entry = new PendingIconEntry(this);
								entry.address = this.selectedDevice.serialHigh;
								entry.serial = this.selectedDevice.serialLow;
								entry.iconIndex = pos;
								this.entries.add(entry);
							}
				    	}
		    		}
		    	}
		    	break;
		    }
	    }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
		if( this.orientation == newConfig.orientation ) return;
		
		this.orientation = newConfig.orientation;
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    // Fixes selectedDevice from the long-pressed row before either menu action uses it.
	    this.selectedDevice = (DeviceRecord)this.adapter.items.get(info.position);
	    
	    switch (item.getItemId()) {
	        case 0:
	        	this.showRenameDialog();
	            break;
	        case 1:
	    		Intent intent = new Intent(this, ActivitySetupSelectIcon.class);    		    		
	    		intent.putExtra("MAC", this.selectedDevice.serialLow);
	    		intent.putExtra("DEVICE_TYPE", this.selectedDevice.serialCode);
	    		intent.putExtra("NEEDRECEIVE", true);
	    		intent.putExtra("NODE", this.node);
	    		intent.putExtra("KIND", this.kind);
	    		// Request code 61 is handled by the icon branch of onActivityResult.
	    		this.startActivityForResult(intent, 61);
	            break;
	        default:
	            break;
	    }

	    return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_common_list);
		
		this.foregroundHelper = new DialogManager(this);
		this.foregroundHelper.setNegativeListener(this.dialogListener);
		this.receiver = new Receive_Foreground(this);
		this.iconManager = new IconImageCache();
		
		Intent intent = getIntent();
		this.node = (ChannelSettings) intent.getSerializableExtra("NODE");
		this.kind = intent.getIntExtra("KIND", 0);
		this.returned = false;
		this.startedOnce = false;		
		this.entries = new ArrayList();
		
		ListView listview = (ListView) findViewById(R.id.listviewMain_user_common_list);
		ImageView 	imgBack = (ImageView) findViewById(R.id.imgBack_user_common_list),
					imgTool2 = (ImageView) findViewById(R.id.imgTool2_user_common_list),
					imgTool3 = (ImageView) findViewById(R.id.imgTool3_user_common_list);
				  
		imgTool2.setImageResource(R.drawable.img_home);
		
		DeviceRecord item, deviceSub;
		if(0 == this.kind) {
			// Offline mode enables only the supported kinds in a fresh store.
			this.deviceList = new RecordStore();
			for(short kind : ActivityUserOverheaddoorList.supportedKinds)
				this.deviceList.typeEnabled[kind] = true;
			item = new DeviceRecord();
    		deviceSub = new DeviceRecord();
    		item.name = "鐵捲門1號";
    		deviceSub.name = "鐵捲門2號";
		}
		ArrayList items = new ArrayList();
	    this.adapter = new DeviceListAdapter(this, getApplicationContext(), items);
	    
		listview.setAdapter(this.adapter);
		listview.setOnItemClickListener(this.itemClickListener);
		
		listview.setOnCreateContextMenuListener(this.contextMenuListener);
		
		imgBack.setClickable(true);
		imgBack.setOnClickListener(this.clickListener);
		imgTool2.setClickable(true);
		imgTool2.setOnClickListener(this.clickListener);
		imgTool3.setClickable(true);
		imgTool3.setOnClickListener(this.clickListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//prepared for release
		this.iconManager.clearCache();
		this.iconManager.recycleDefaultBitmap();
	}
	
	@Override
	protected void onPause() {
		super.onPause();		
	    if(this.kind != 0)
	    	NetServiceClient.getInstance().release();
	    this.receiver.unregister();
	    this.iconManager.clearCache();		
		this.foregroundHelper.reset();
	}
	@Override
	protected void onResume() {
		super.onResume();		
		// onActivityResult has run by now, so a flag still set means no child result came back.
		if(this.restartCheck) {
			this.restartCheck = false;
			if(this.startedOnce) {
				this.setResult(-77);
				this.finish();
			}
			this.startedOnce = true;
		}
		// deviceList survives only a resume that follows onActivityResult. Otherwise it is dropped,
		// and entries are always cleared.
		this.entries.clear();
		if(!this.returned) this.deviceList = null;
		this.returned = false;
		
	    this.receiver.register();
	    if(this.kind != 0)
	    	NetServiceClient.getInstance().connect(this.getApplicationContext(), this.node, this.kind, this.statusListener, this.dataListener);
	}
	
	@Override
	protected void onStart() {
		super.onStart();		
		// Same restart rule as the other screens: a second start without a child result finishes
		// with -77, decided in onResume after onActivityResult.
		if(this.startedOnce) {
			this.restartCheck = true;
		}
		this.startedOnce = true;
	}
	
}
