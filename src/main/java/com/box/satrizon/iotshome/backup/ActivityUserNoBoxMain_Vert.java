/*
 * Shows the user's devices in a draggable grid and opens a config screen for the one tapped.
 * onResume connects NetServiceClient and starts two background threads, and onPause releases the
 * client and interrupts both threads. Devices reach the screen through updateDeviceList or
 * addDevicesFromNode. These keep devices and nodes as parallel lists and post message 3 to the
 * handler when the list changes. refreshGrid sorts the entries and rebuilds the adapter, and each
 * device's grid position is stored in shared preferences under a key built from its serialLow.
 */
package com.box.satrizon.iotshome.backup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.ActivitySetupSelectIcon;
import com.box.satrizon.iotshome.ActivityUserDoorbellMedia;
import com.box.satrizon.iotshome.ActivityUserIRConfig;
import com.box.satrizon.iotshome.ActivityUserLightCtrlConfig;
import com.box.satrizon.iotshome.ActivityUserOverheaddoor2Config;
import com.box.satrizon.iotshome.ActivityUserOverheaddoorConfig;
import com.box.satrizon.iotshome.ActivityUserSmartplugConfig;
import com.box.satrizon.iotshome.ActivityUserWifiCamList;
import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.DragGridView;
import com.box.satrizon.iotshome.widget.IconImageCache;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.netservice.KeyBlock;
import com.box.satrizon.netservice.PlayerRecord;
import com.box.satrizon.netservice.auth.BoxInfo;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ActivityUserNoBoxMain_Vert extends Activity {
	private AppSettings localStore;
	private Receive_Foreground foregroundReceiver;
	private IconImageCache serviceController;

	/**
	 * Parallel to devices: nodes.get(i) is the node that owns devices.get(i). Both lists are
	 * appended together in addDevicesFromNode and replaced together in updateDeviceList.
	 */
	ArrayList nodes = new ArrayList();
	ArrayList devices = new ArrayList();
	ArrayList pendingDevices;
	ArrayList pendingNodes;
	private SharedPreferences sharedPreferences;
	/**
	 * Sorted entries behind the grid. The adapter rows are built in this order, so a grid position
	 * is also an index into this list.
	 */
	ArrayList<ListEntry> gridItems = new ArrayList();
	List<HashMap<String, Object>> gridData = new ArrayList();
	private Thread pollThread;
	private Thread refreshThread;
	/**
	 * Set false in onResume and true in onPause.
	 */
	boolean paused;
	/**
	 * Starts true, is cleared in onResume, and is set again by onPause or by toggleGridLayout once
	 * the layout is expanded.
	 */
	boolean pollStopped = true;
	DragGridView dragGridView = null;
	boolean dragEnabled = false;
	DialogManager widgetHelper;
	TextView textView;

	/**
	 * refreshTask runs on refreshThread and pollTask on pollThread; both threads are created in
	 * onResume.
	 */
	Runnable refreshTask = new DeviceListPoller(this);
	Runnable pollTask = new HeartbeatTask(this);
	@SuppressLint("HandlerLeak")
	Handler handler = new UiMessageHandler(this);
	DataListener connectListener = new DeviceMessageListener(this);
	ConnectListener statusListener = new DeviceConnectListener(this);
	View.OnCreateContextMenuListener contextMenuListener = new VertContextMenuListener(this);
	View.OnClickListener clickListener = new VertClickListener(this);
	DialogInterface.OnClickListener dialogClickListener = new VertDialogClickListener(this);

	/**
	 * Becomes true once toggleGridLayout has given the grid container a fixed height; the shown
	 * code never sets it false again after construction.
	 */
	boolean layoutExpanded;

	public ActivityUserNoBoxMain_Vert() {
		layoutExpanded = false;
	}

	/**
	 * Returns the saved grid position, or -1 when none is stored. For example, serialLow 1234 is
	 * read from the key "DEVICE_GRID_SEQ_1234".
	 */
	private int getGridSequence(DeviceRecord deviceRecord) {

		int i = -1;
		String key = (new StringBuilder("DEVICE_GRID_SEQ_")).append(deviceRecord.serialLow).toString();
		i = sharedPreferences.getInt(key, i);
		return i;
	}

	/**
	 * Maps a device's serialCode to a drawable. Codes not listed here, such as 7 or 10, keep
	 * img_select_icon01.
	 */
	private int getDeviceIcon(short type) {
		int iconResource = R.drawable.img_select_icon01;
		switch (type) {
		case 15:
			iconResource = R.drawable.img_menuicon_iot;
			break;
		case 12:
		case 17:
			iconResource = R.drawable.img_select_icon05;
			break;
		case 13:
		case 16:
		case 18:
			iconResource = R.drawable.img_select_icon02;
			break;
		case 14:
			iconResource = R.drawable.img_select_icon03;
			break;
		case 11:
			iconResource = R.drawable.img_select_icon07;
			break;
		case 5:
		case 8:
		case 9:
			iconResource = R.drawable.img_select_icon08;
			break;
		}
		return iconResource;
	}

	/**
	 * Rebuilds the grid from devices and nodes. It returns early while an item is being dragged,
	 * so the adapter is not replaced during a drag.
	 */
	final void refreshGrid() {
		if (dragGridView.isDragging()) {
			return;
		}
		gridData.clear();
		gridItems.clear();
		for (int i = 0; i < devices.size(); i++) {
			// Looping to devices.size() relies on nodes holding an entry at every device index.
			ChannelSettings node = (ChannelSettings) this.nodes.get(i);
			DeviceRecord device = ((DeviceRecord) this.devices.get(i));
			int seq = getGridSequence(device);
			// A device with no saved position gets 999 before the entries are sorted by
			// EntryComparator.
			if (seq == -1) {
				seq = 999;
			}
			ListEntry item = new ListEntry(this, node, device, seq);
			gridItems.add(item);
			// Sorting runs after every add; the final order is the same as sorting once after the
			// loop.
			Collections.sort(this.gridItems, new EntryComparator(this));
		}
		for (int i = 0; i < gridItems.size(); i++) {
			ListEntry item = (ListEntry) gridItems.get(i);
			HashMap map = new HashMap();
			// The icon comes from serialCode, while the log line below prints iconIndex.
			map.put("item_image", getDeviceIcon(item.device.serialCode));
			map.put("item_text", item.device.name);
			gridData.add(map);
			logMessage((new StringBuilder(String.valueOf(item.device.name))).append(":")
					.append(item.device.iconIndex).toString());
		}
		// The keys "item_image" and "item_text" bind each map's values to the matching view ids in
		// grid_item.
		SimpleAdapter adapter = new SimpleAdapter(this, gridData,
				R.layout.grid_item, new String[] { "item_image", "item_text" },
				new int[] { R.id.item_image, R.id.item_text });
		dragGridView.setAdapter(adapter);
		// The click and reorder listeners are attached again on every rebuild, and the reorder
		// listener receives this adapter.
		dragGridView
				.setOnItemClickListener(new DeviceItemClickListener(this));
		dragGridView.setOnChangeListener(new DeviceReorderListener(this,
				adapter));
	}

	/**
	 * Stores a device's grid position under the same key that getGridSequence reads. commit()
	 * writes synchronously.
	 */
	void saveGridSequence(DeviceRecord deviceRecord, int i) {
		String key = (new StringBuilder("DEVICE_GRID_SEQ_")).append(
				deviceRecord.serialLow).toString();
		android.content.SharedPreferences.Editor editor = sharedPreferences
				.edit();
		editor.putInt(key, i);
		editor.commit();
	}

	/**
	 * Adds any entries of the node whose serialLow is not already in devices. For example, if
	 * devices holds serialLow 5 and the node lists 5 and 7, only 7 is added, together with its
	 * node. Message 3 is posted once, and only if at least one device was added.
	 */
	void addDevicesFromNode(ChannelSettings node) {
		boolean added = false;
		ArrayList entries = node.entries;
		int i = 0;
		do {
			if (i >= entries.size()) {
				break;
			}
			DeviceRecord entry = (DeviceRecord) entries.get(i);
			boolean found = false;
			int j = 0;
			do {
				if (j >= devices.size()) {
					break;
				}
				if (((DeviceRecord) devices.get(j)).serialLow == entry.serialLow) {
					found = true;
					break;
				}
				j++;
			} while (true);
			if (!found) {
				devices.add(entry);
				nodes.add(node);
				added = true;
			}
			i++;
		} while (true);
		if (added) {
			handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Picks a config activity by serialCode and passes DEVICE, NODE and KIND 1, with request code
	 * 0. Codes with no case, such as 15 or 16, return without opening anything.
	 */
	void openDeviceConfig(ChannelSettings node, DeviceRecord device) {
		short type = device.serialCode;

		logMessage((new StringBuilder("main_type=")).append(type).toString());
		
		switch (type) {
		default:
			return;

		case 13:
		case 18:
			Intent intent = new Intent(ActivityUserNoBoxMain_Vert.this,
					ActivityUserLightCtrlConfig.class);
			intent.putExtra("DEVICE", device);
			intent.putExtra("NODE", node);
			intent.putExtra("KIND", 1);
			startActivityForResult(intent, 0);
			break;

		case 12:
			Intent intent2 = new Intent(ActivityUserNoBoxMain_Vert.this,
					ActivityUserOverheaddoorConfig.class);
			intent2.putExtra("DEVICE", device);
			intent2.putExtra("NODE", node);
			intent2.putExtra("KIND", 1);
			startActivityForResult(intent2, 0);
			break;
		case 17:
			Intent intent4 = new Intent(ActivityUserNoBoxMain_Vert.this,
					ActivityUserOverheaddoor2Config.class);
			intent4.putExtra("DEVICE", device);
			intent4.putExtra("NODE", node);
			intent4.putExtra("KIND", 1);
			startActivityForResult(intent4, 0);

			break;

		case 14:
			Intent intent5 = new Intent(ActivityUserNoBoxMain_Vert.this,
					ActivityUserIRConfig.class);
			intent5.putExtra("DEVICE", device);
			intent5.putExtra("NODE", node);
			intent5.putExtra("KIND", 1);
			startActivityForResult(intent5, 0);
			break;

		case 5:
		case 9:
			Intent intent6 = new Intent(ActivityUserNoBoxMain_Vert.this,
					ActivityUserSmartplugConfig.class);
			intent6.putExtra("DEVICE", device);
			intent6.putExtra("NODE", node);
			intent6.putExtra("KIND", 1);
			startActivityForResult(intent6, 0);
			break;

		case 10:
		case 7:
			Intent intent7 = new Intent(ActivityUserNoBoxMain_Vert.this,
					ActivityUserDoorbellMedia.class);
			intent7.putExtra("DEVICE", device);
			intent7.putExtra("NODE", node);
			intent7.putExtra("KIND", 1);
			startActivityForResult(intent7, 0);
			break;

		case 11:
			Intent intent8 = new Intent(ActivityUserNoBoxMain_Vert.this,
					ActivityUserWifiCamList.class);
			intent8.putExtra("DEVICE", device);
			intent8.putExtra("NODE", node);
			intent8.putExtra("KIND", 1);
			startActivityForResult(intent8, 0);
			break;
		}
	}

	/**
	 * Sends a frame with sequence 0x4e and subtype -128 to the node. Its KeyBlock holds the
	 * string's bytes in the platform default charset, cut or zero-padded to exactly 128 bytes.
	 */
	private void sendNodeCommand(ChannelSettings node, String s) {
		FrameBlock frame = new FrameBlock();
		frame.sequence = 0x4e;
		KeyBlock keyblock = new KeyBlock();
		// key bytes padded with zeros to 128 bytes
		keyblock.data = Arrays.copyOf(s.getBytes(), 128);
		frame.subtype = -128;
		frame.payload = keyblock.toBytes();
		NetServiceClient.getInstance().sendData(frame.toBytes(),
				node, 1);
	}

	void logMessage(String message) {
	}

	/**
	 * Only nodes that are not ready are handled. Each one is sent "admin", and the BoxInfo looked
	 * up by its boxId gets user "admin" before being passed to containsDevice.
	 */
	void setNodesAdmin(ArrayList nodes) {
		for (int i = 0; i < nodes.size(); i++) {
			ChannelSettings node = (ChannelSettings) nodes.get(i);
			if (node.ready) {
				continue;
			}
			sendNodeCommand(node, "admin");
			BoxInfo conn = this.localStore
					.getDeviceById(node.boxId);
			conn.user = "admin";
			this.localStore.containsDevice(conn);
		}
	}

	/**
	 * Compares the two lists position by position with matchesDefault. The same devices in a
	 * different order therefore count as a change.
	 */
	private boolean sameDeviceList(ArrayList current, ArrayList updated) {
		if (current.size() != updated.size()) {
			return false;
		}
		for (int i = 0; i < current.size(); i++) {
			if (!((DeviceRecord) current.get(i))
					.matchesDefault((DeviceRecord) updated.get(i))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Flips drag mode on the grid and swaps the lock icon. The hook image means dragging is on.
	 */
	final void toggleDragMode() {
		dragEnabled = !dragEnabled;
		dragGridView.setEnableDrag(dragEnabled);
		ImageView view = (ImageView) findViewById(R.id.imgServerLogin_user_main);
		if (dragEnabled) {
			view.setImageDrawable(getResources().getDrawable(
					R.drawable.img_circlehook));
		} else {
			view.setImageDrawable(getResources().getDrawable(
					R.drawable.img_circle));
		}
	}

	/**
	 * Asks for a node's information by sending a sequence 27, subtype 19 frame. The header carries
	 * only the boxId, and every other field is zero. Unlike the other sends, no node or kind is
	 * passed.
	 */
	void requestNodeInfo(ChannelSettings node) {
		FrameBlock req = new FrameBlock();
		req.sequence = 27;
		Header data = new Header();
		data.serialHigh = node.boxId;
		data.serialLow = 0L;
		data.serialType = 0;
		data.serialCode = 0;
		req.payload = data.toBytes();
		req.subtype = 19;
		NetServiceClient.getInstance().sendData(req.toBytes());
	}

	/**
	 * Opens a single-line name editor limited to 31 bytes. The negative button, labelled OK,
	 * carries RenameConfirmListener, and the positive button, labelled cancel, carries
	 * CancelDialogListener.
	 */
	private void showRenameDialog(final ChannelSettings node,
			final DeviceRecord device) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ActivityUserNoBoxMain_Vert.this, R.style.DarkTheme);
		final EditTextByteLength deviceNameEdit = new EditTextByteLength(
				builder.getContext());
		deviceNameEdit.setMaxByteLength(31);
		deviceNameEdit.setText(device.name);
		deviceNameEdit.setSingleLine(true);

		builder.setTitle(getString(R.string.dialog_title_editName))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(deviceNameEdit)
				.setNegativeButton(getString(R.string.dialog_btn_ok),
						new RenameConfirmListener(this, deviceNameEdit, device, node))
				.setPositiveButton(getString(R.string.dialog_btn_cancel),
						new CancelDialogListener(this)).show();

	}

	/**
	 * Flattens the entries of every ready node into new parallel lists. For example, ready nodes A
	 * with two entries and B with one give devices [a1, a2, b1] and nodes [A, A, B]. The fields
	 * are replaced, and message 3 is posted, only when the result differs from the current
	 * devices.
	 */
	void updateDeviceList(ArrayList CSList) {
		ArrayList localDevices = new ArrayList();
		ArrayList localNodes = new ArrayList();
		for (int i = 0; i < CSList.size(); i++) {
			ChannelSettings node = (ChannelSettings) CSList.get(i);
			if (node.ready) {
				for (int j = 0; j < node.entries.size(); j++) {
					localDevices.add(node.entries.get(j));
					localNodes.add(node);
				}
			}
		}
		// 目前的Arraylist(global)與快取的相同
		boolean sameList = sameDeviceList(this.devices, localDevices);
		if (!sameList) {
			this.devices = (ArrayList) localDevices.clone();
			this.nodes = (ArrayList) localNodes.clone();
			handler.sendEmptyMessage(3);
			logMessage("清單改變，更新");
		}
	}

	/**
	 * Does nothing until grid items have a measured height. The first call with a height fixes the
	 * container at three rows, so an item height of 100 gives 3 * 120 = 360. Later calls stop
	 * polling instead.
	 */
	final void toggleGridLayout() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutDragGrid);
		DragGridView gridView = (DragGridView) findViewById(R.id.dragGridView);

		int i = gridView.getItemHeight();
		if (i == 0 && !this.layoutExpanded) {
			return;
		}
		if (this.layoutExpanded) {
			this.pollStopped = true;
			if (this.pollThread != null) {
				this.pollThread.interrupt();
			}
		} else if (!this.layoutExpanded) {
			// three rows high
			LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
					gridView.getWidth(), 3 * (i + 20));
			localLayoutParams.weight = 0.0F;
			layout.setLayoutParams(localLayoutParams);
			this.layoutExpanded = true;
		}

	}

	/**
	 * Copies the device into a PlayerRecord with sessionId 12 and sends it to the node as a
	 * sequence 29, subtype 96 frame.
	 */
	final void sendDeviceCommand(ChannelSettings node, DeviceRecord device) {
		FrameBlock req = new FrameBlock();
		req.sequence = 29;
		PlayerRecord player = new PlayerRecord();
		device.writeTo(player);
		player.sessionId = 12;
		req.payload = player.encode();
		req.subtype = 96;
		NetServiceClient.getInstance().sendData(req.toBytes(), node, 1);
	}

	/**
	 * The menu position indexes gridItems, which matches the adapter rows because gridData is
	 * built in gridItems order. Item 0 renames the device, and item 1 opens the icon picker with
	 * request code 61.
	 */
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int dataSeq = info.position;
        final ChannelSettings node = ((ListEntry) gridItems.get(dataSeq)).node;
        final DeviceRecord device = ((ListEntry) gridItems.get(dataSeq)).device;

        switch (item.getItemId()) {
            case 0: // 更改名稱
                showRenameDialog(node, device);
                break;
            case 1: // 更換圖示
                Intent intent3 = new Intent(ActivityUserNoBoxMain_Vert.this, ActivitySetupSelectIcon.class);
                intent3.putExtra("MAC", device.serialLow);
				intent3.putExtra("DEVICE_TYPE", device.serialCode);
                intent3.putExtra("NEEDRECEIVE", true);
                intent3.putExtra("NODE", node);
                intent3.putExtra("KIND", 1);
                startActivityForResult(intent3, 61);
                break;
        }

        return super.onContextItemSelected(item);
    }

	/**
	 * Sets up helpers, preferences and the button listeners, starts the network service, and
	 * prepares the grid. Network connection and the background threads start later, in onResume.
	 */
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_user_nobox_main_vert);
		widgetHelper = new DialogManager(this);
		foregroundReceiver = new Receive_Foreground(this);
		serviceController = new IconImageCache();
		localStore = new AppSettings(getApplicationContext());
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		pendingDevices = new ArrayList();
		pendingNodes = new ArrayList();

		ImageView imgAbout = (ImageView) findViewById(R.id.imgAbout_user_main);
		ImageView imgRefresh = (ImageView) findViewById(R.id.imgRefresh_user_main);
		ImageView imgLock = (ImageView) findViewById(R.id.imgServerLogin_user_main);
		dragGridView = (DragGridView) findViewById(R.id.dragGridView);
		textView = (TextView) findViewById(R.id.textView1);

		imgAbout.setClickable(true);
		imgAbout.setOnClickListener(clickListener);
		imgRefresh.setClickable(true);
		imgRefresh.setOnClickListener(clickListener);
		imgLock.setClickable(true);
		imgLock.setOnClickListener(clickListener);

		NetServiceClient.startService(getApplicationContext());
		dragGridView.setEnableDrag(dragEnabled);
		dragGridView.setOnCreateContextMenuListener(contextMenuListener);
		if (dragEnabled) {
			imgLock.setImageDrawable(getResources().getDrawable(R.drawable.img_circlehook));
		} else {
			imgLock.setImageDrawable(getResources().getDrawable(R.drawable.img_circle));
		}
		// The icon has just been set for dragEnabled false, so this call turns dragging on and
		// shows the hook image when the screen first appears.
		toggleDragMode();

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Frees the icon cache and its default bitmap, and closes localStore if it was created.
	 */
	protected void onDestroy() {
		super.onDestroy();
		serviceController.clearCache();
		serviceController.recycleDefaultBitmap();
		if (localStore != null) {
			localStore.close();
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (item.getItemId() != R.id.action_settings) {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Releases the network client and unregisters the foreground receiver. It then sets both stop
	 * flags and interrupts the threads, so onResume can start fresh ones.
	 */
	protected void onPause() {
		super.onPause();
		NetServiceClient.getInstance().release();
		foregroundReceiver.unregister();
		serviceController.clearCache();
		widgetHelper.reset();
		paused = true;
		if (refreshThread != null) {
			refreshThread.interrupt();
		}
		pollStopped = true;
		if (pollThread != null) {
			pollThread.interrupt();
		}
	}

	/**
	 * Connects with a new, empty ChannelSettings and kind 0, then requests a sync. A thread is
	 * started only when none exists or the previous one has ended, so quick pause and resume
	 * cycles do not run two copies of a task.
	 */
	protected void onResume() {
		super.onResume();
		NetServiceClient netClient = NetServiceClient.getInstance();
		foregroundReceiver.register();
		ChannelSettings node = new ChannelSettings();
		netClient.connect(this.getApplicationContext(), node, 0,
				this.connectListener, this.statusListener);
		netClient.requestSync();
		paused = false;
		if (refreshThread == null || !refreshThread.isAlive()) {
			refreshThread = new Thread(refreshTask);
			refreshThread.start();
		}
		pollStopped = false;
		if (pollThread == null || !pollThread.isAlive()) {
			pollThread = new Thread(pollTask);
			pollThread.start();
		}
	}

}
