/*
 * Lists Wi‑Fi camera records and lets the user rename one, choose its icon or edit its
 * credentials, sending each change as a frame through the NetServiceClient singleton. onResume
 * connects with node and kind, and pause releases the connection. Data, clicks and timeouts go to
 * the listeners built in the field initializers, each given this activity. The adapter's items
 * come from deviceList, which onResume drops unless a child activity has just returned a result.
 * Every sender except sendDeviceId does nothing when kind is 0, and started makes a repeated
 * onStart finish with -77 unless an activity result cleared it.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.connection.RecordStore;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.IconImageCache;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.Config;
import com.box.satrizon.netservice.DetailPacket;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Header;
import com.box.satrizon.widget.EditTextByteLength;

import java.util.ArrayList;

public class ActivityUserWifiCamList extends Activity {
	/**
	 * These are the device types that sendDeviceUpdate builds a typed payload for: 11 as a Config
	 * and 19 as a DetailPacket.
	 */
	public static final short[] SUPPORTED_TYPES = {11, 19};
	ChannelSettings node;
	ListView listView;
	int kind;
	RecordStore deviceList;
	WifiCamListAdapter adapter;
	/**
	 * Set from the context menu, and both the rename dialog and the icon result act on it.
	 */
	DeviceRecord selectedDevice;
	boolean paused;
	boolean reloading;
	/**
	 * Set when a child result arrives, so the next onResume keeps deviceList.
	 */
	private boolean resultReturned;
	private boolean started;
	DialogManager progressHelper;
	private Receive_Foreground foregroundReceiver;
	IconImageCache iconCache;
	private int lastOrientation = -1;
	DataListener dataListener = new WifiCamListRecvListener(this);
	ConnectListener connectListener = new WifiCamListConnectCallback(this);
	View.OnClickListener clickListener = new WifiCamListToolbarClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new WifiCamListItemClickListener(this);
	View.OnCreateContextMenuListener contextMenuListener = new WifiCamListContextMenuListener(this);
	TimeoutListener timeoutListener = new WifiCamListTimeoutListener(this);
	DialogInterface.OnClickListener positiveClickListener = new WifiCamListExitClickListener(this);
	DialogInterface.OnClickListener negativeClickListener = new WifiCamListEmptyClickListener(this);
	/**
	 * Null until showAuthDialog inflates the credentials layout into it.
	 */
	View authDialogView = null;

	/**
	 * Edits selectedDevice's name on a single line, up to 31 bytes. The OK label sits on the
	 * negative button and Cancel on the positive one, so the rename listener is the one bound to
	 * OK.
	 */
	private void showRenameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DarkTheme);
		EditTextByteLength nameEdit = new EditTextByteLength(builder.getContext());
		nameEdit.setMaxByteLength(31);
		nameEdit.setText(selectedDevice.name);
		nameEdit.setSingleLine(true);
		builder.setTitle(getString(R.string.dialog_title_editName)).setIcon(android.R.drawable.ic_dialog_info)
				.setView(nameEdit).setNegativeButton(getString(R.string.dialog_btn_ok), new WifiCamListRenameClickListener(this, nameEdit))
				.setPositiveButton(getString(R.string.dialog_btn_cancel), new WifiCamListCancelClickListener(this)).show();
	}

	/**
	 * Uses the same encoding as the config screen, eight bytes low first; for example, serialLow
	 * 0x1234 becomes 34, 12, then zeros. It is sent with an empty ChannelSettings and kind 2, and
	 * unlike the other senders here it ignores kind.
	 */
	private void sendDeviceId(long mac) {
		FrameBlock frame = new FrameBlock();
		frame.sequence = 122;
		frame.subtype = 8;
		// 64-bit id, least significant byte first
		frame.payload[0] = (byte) (mac & 0xffL);
		frame.payload[1] = (byte) (mac >> 8 & 0xffL);
		frame.payload[2] = (byte) (mac >> 16 & 0xffL);
		frame.payload[3] = (byte) (mac >> 24 & 0xffL);
		frame.payload[4] = (byte) (mac >> 32 & 0xffL);
		frame.payload[5] = (byte) (mac >> 40 & 0xffL);
		frame.payload[6] = (byte) (mac >> 48 & 0xffL);
		frame.payload[7] = (byte) (mac >> 56 & 0xffL);
		ChannelSettings emptyNode = new ChannelSettings();
		NetServiceClient.getInstance().sendData(frame.toBytes(), emptyNode, 2);
	}

	/**
	 * Type 19 sends a DetailPacket with action 3, and type 11 sends a Config with action 12. Any
	 * other type still sends a sequence 29 frame with FrameBlock's initial payload and subtype.
	 */
	void sendDeviceUpdate(DeviceRecord device) {
		// kind 0 means onResume opened no connection, so nothing is built or sent.
		if (kind != 0) {
			FrameBlock frame = new FrameBlock();
			frame.sequence = 29;
			// Each typed branch copies the record into a packet with writeTo, sets one field, and
			// puts the packet bytes in as the frame payload.
			if (device.serialCode == 19) {
				DetailPacket detail = new DetailPacket();
				device.writeTo(detail);
				detail.version = 3;
				frame.payload = detail.toBytes();
				frame.subtype = -17;
			} else if (device.serialCode == 11) {
				Config config = new Config();
				device.writeTo(config);
				config.idA = 12;
				frame.payload = config.toBytes();
				frame.subtype = -80;
			}
			NetServiceClient.getInstance().sendData(frame.toBytes(), node, kind);
		}
	}

	/**
	 * Gives other classes in the package a way to call the private sendDeviceId.
	 */
	static void callSendDeviceId(ActivityUserWifiCamList list, long mac) {
		list.sendDeviceId(mac);
	}

	@SuppressLint("InflateParams")
	final void showAuthDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DarkTheme);
		authDialogView = getLayoutInflater().inflate(R.layout.dialog_onvif_auth, null);
		builder.setTitle(getString(R.string.dialog_title_editBoxAuth)).setIcon(android.R.drawable.ic_dialog_info)
				.setView(authDialogView).setNegativeButton(getString(R.string.dialog_btn_ok), new WifiCamListAuthClickListener(this))
				.setPositiveButton(getString(R.string.dialog_btn_cancel), new WifiCamListDismissClickListener(this)).show();
	}

	final void sendAuthUpdate(DeviceRecord device) {
		// Sends the record as a DetailPacket with version 4 whatever its serialCode, using the
		// same sequence and subtype as a type 19 update.
		if (kind != 0) {
			FrameBlock frame = new FrameBlock();
			frame.sequence = 29;
			DetailPacket detail = new DetailPacket();
			device.writeTo(detail);
			detail.version = 4;
			frame.payload = detail.toBytes();
			frame.subtype = -17;
			NetServiceClient.getInstance().sendData(frame.toBytes(), node, kind);
		}
	}

	static void callSendDeviceUpdate(ActivityUserWifiCamList list, DeviceRecord device) {
		list.sendDeviceUpdate(device);
	}

	/**
	 * The header carries only node.boxId, with modified, crc and flag at zero. Unlike the other
	 * requests, it goes through sendData without node and kind.
	 */
	final void sendStatusRequest() {
		if (kind != 0) {
			FrameBlock frame = new FrameBlock();
			frame.sequence = 27;
			Header header = new Header();
			header.serialHigh = node.boxId;
			header.serialLow = 0L;
			header.serialCode = 0;
			header.serialType = 0;
			frame.payload = header.toBytes();
			frame.subtype = 19;
			NetServiceClient.getInstance().sendData(frame.toBytes());
		}
	}

	final void sendListRequest() {
		if (kind != 0) {
			// Uses sequence -94 and subtype 0 with FrameBlock's initial payload, and sends it
			// through node and kind.
			FrameBlock frame = new FrameBlock();
			frame.sequence = -94;
			frame.subtype = 0;
			NetServiceClient.getInstance().sendData(frame.toBytes(), node, kind);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any code at or below -77 is handed to the caller and this activity finishes, a wider
		// test than the config screen's exact match on -77.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		} else {
			// resultReturned keeps the list on the coming onResume, and clearing started stops the
			// following onStart from finishing.
			resultReturned = true;
			paused = false;
			started = false;
			switch (requestCode) {
			case 61:
				if (resultCode == -1 && data != null) {
					// A nonnegative position that differs from the current icon is accepted; e.g.
					// with current icon 2, a returned 5 sets 5 and resends, while a returned 2
					// changes nothing.
					int position = data.getExtras().getInt("POS", -1);
					if (position >= 0 && selectedDevice.iconIndex != position || position >= IconImageCache.ICON_RESOURCE_IDS.length) {
						selectedDevice.iconIndex = position;
						sendDeviceUpdate(selectedDevice);
						// The list and adapter are refreshed only when a list is loaded, but the
						// update is sent either way.
						if (deviceList != null && adapter != null) {
							deviceList.addOrUpdate(selectedDevice, false);
							deviceList.clearPending();
							adapter.items = deviceList.getSelected();
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		if (lastOrientation != configuration.orientation) {
			int orientation = configuration.orientation;
			lastOrientation = configuration.orientation;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		// selectedDevice is set before either action because the rename listener and the result
		// for request 61 read it later.
		selectedDevice = (DeviceRecord) adapter.items.get(position);
		switch (item.getItemId()) {
		case 0:
			showRenameDialog();
			break;
		case 1: {
			// Opens the icon picker with this record's id, type, node and kind, and its result
			// comes back as request 61.
			Intent intent = new Intent(this, ActivitySetupSelectIcon.class);
			intent.putExtra("MAC", selectedDevice.serialLow);
			intent.putExtra("DEVICE_TYPE", selectedDevice.serialCode);
			intent.putExtra("NEEDRECEIVE", true);
			intent.putExtra("NODE", node);
			intent.putExtra("KIND", kind);
			startActivityForResult(intent, 61);
			break;
		}
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// -3 is PixelFormat.TRANSLUCENT.
		getWindow().setFormat(-3);
		setContentView(R.layout.activity_user_common_list);
		progressHelper = new DialogManager(this);
		foregroundReceiver = new Receive_Foreground(this);
		iconCache = new IconImageCache();
		node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		kind = getIntent().getIntExtra("KIND", 0);
		reloading = false;
		paused = false;
		resultReturned = false;
		started = false;
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.rlayoutTitle_user_common_list);
		listView = (ListView) findViewById(R.id.listviewMain_user_common_list);
		ImageView imageBack = (ImageView) findViewById(R.id.imgBack_user_common_list);
		ImageView imageTool2 = (ImageView) findViewById(R.id.imgTool2_user_common_list);
		ImageView imageTool3 = (ImageView) findViewById(R.id.imgTool3_user_common_list);
		titleLayout.setBackgroundResource(R.drawable.img_background_wificam);
		imageTool2.setImageResource(R.drawable.img_home);
		// The adapter starts empty, and its items are replaced from deviceList later.
		ArrayList<DeviceRecord> items = new ArrayList<>();
		adapter = new WifiCamListAdapter(this, getApplicationContext(), items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnCreateContextMenuListener(contextMenuListener);
		imageBack.setClickable(true);
		// Back and both toolbar images share the same click listener.
		imageBack.setOnClickListener(clickListener);
		imageTool2.setClickable(true);
		imageTool2.setOnClickListener(clickListener);
		imageTool3.setClickable(true);
		imageTool3.setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		iconCache.clearCache();
		iconCache.recycleDefaultBitmap();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unlike the config screen, there is no retry controller to stop here.
		paused = true;
		if (kind != 0) {
			NetServiceClient.getInstance().release();
		}
		foregroundReceiver.unregister();
		iconCache.clearCache();
		progressHelper.dismissLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		reloading = false;
		paused = false;
		// keep the loaded list only when coming back from a started activity
		if (!resultReturned) {
			deviceList = null;
		}
		resultReturned = false;
		foregroundReceiver.register();
		if (kind != 0) {
			// Connects without an id list, unlike the config screen, which passes a single
			// serialLow.
			NetServiceClient.getInstance().connect(getApplicationContext(), node, kind, dataListener, connectListener);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A second onStart without an activity result in between finishes with -77. started is
		// still set afterwards, since finish does not return from this method.
		if (started) {
			setResult(-77);
			finish();
		}
		started = true;
	}
}
