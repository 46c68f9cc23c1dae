/*
 * Lists the devices of one node and opens a settings or media screen for a device according to its
 * serialCode. With KIND 0 it works offline: it builds two fixed DeviceRecords and a RecordStore
 * with every type enabled, and skips connecting, releasing and status requests. With any other
 * KIND it connects the shared NetServiceClient on resume and can send a status request or a device
 * setup frame. ONVIF cameras without enough granted authorization first get an auth dialog, with
 * the node, kind and device parked in fields. Result codes at or below -77 are passed up and
 * finish the screen.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.connection.RecordStore;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.DetailPacket;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.Header;

import java.util.ArrayList;
import java.util.Arrays;

public class ActivityUserDebugDeviceList extends Activity
{
	private int orientation = -1;
	/**
	 * Backing list for deviceAdapter; it gets the two fixed records only when KIND is 0.
	 */
	ArrayList                 devices;
	DebugDeviceListAdapter         deviceAdapter;
	RecordStore               deviceStore;
	ChannelSettings           node;
	int                       deviceKind;
	DialogManager             netHelper;
	private boolean           returningFromResult;
	private boolean           wasStarted;
	DataListener              netListener = new DebugDeviceNetListener(this);
	ConnectListener           statusCallback = new DebugDeviceStatusCallback(this);
	View.OnClickListener      clickListener = new DebugDeviceClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new DebugDeviceItemClickListener(this);
	TimeoutListener           serviceListener = new DebugDeviceServiceListener(this);
	DialogInterface.OnClickListener  dialogClickListener = new DebugDeviceDialogListener(this);

	View                      authView = null;
	/**
	 * Arguments of an auth-gated open. showAuthDialog stores them before the dialog appears, since
	 * its listeners receive only this activity.
	 */
	ChannelSettings           pendingNode = null;
	int                       pendingKind = -1;
	DeviceRecord              pendingDevice = null;
	boolean                   authPending = false;

	/**
	 * Does nothing with KIND 0. Otherwise it sends sequence 27, subtype 19, with a header carrying
	 * only the node's boxId, through the sendData overload that takes no node or kind.
	 */
	final void requestDeviceStatus() {
		if (deviceKind != 0) {
			FrameBlock sendBlock = new FrameBlock();
			sendBlock.sequence = 27;
			final Header request = new Header();
			// The node's boxId goes in as the created field; the other header fields are zero.
			request.serialHigh = node.boxId;
			request.serialLow = 0;
			request.serialCode = 0;
			request.serialType = 0;
			sendBlock.payload = request.toBytes();
			sendBlock.subtype = 19;
			NetServiceClient.getInstance().sendData(sendBlock.toBytes());
		}
	}

	/**
	 * Payload byte i holds bits 8*i to 8*i+7, so 0x0102030405060708 is sent as 08 07 06 05 04 03
	 * 02 01.
	 */
	final void sendMacRequest(long macAddress) {
		FrameBlock sendBlock = new FrameBlock();
		sendBlock.sequence = 122;
		sendBlock.subtype = 8;

		sendBlock.payload[0] = (byte)(macAddress & 0xff);
		sendBlock.payload[1] = (byte)((macAddress >> 8) & 0xff);
		sendBlock.payload[2] = (byte)((macAddress >> 16) & 0xff);
		sendBlock.payload[3] = (byte)((macAddress >> 24) & 0xff);
		sendBlock.payload[4] = (byte)((macAddress >> 32) & 0xff);
		sendBlock.payload[5] = (byte)((macAddress >> 40) & 0xff);
		sendBlock.payload[6] = (byte)((macAddress >> 48) & 0xff);
		sendBlock.payload[7] = (byte)((macAddress >> 56) & 0xff);

		final ChannelSettings rebootNode = new ChannelSettings();
		// Addressed with a new default ChannelSettings and kind 2, not the current node.
		NetServiceClient.getInstance().sendData(sendBlock.toBytes(), rebootNode, 2);
	}

	final void openDeviceSettings(ChannelSettings node, int kind, DeviceRecord device) {
		Intent open = null;

		// serialCode 5, 8 and 9 open smart plug config; 12 and 17 the two overhead door screens; 7
		// and 10 doorbell media; 19 ONVIF media; 11 Wi-Fi camera; 14 IR; 13 and 18 light control.
		// Any other code opens nothing.
		switch (device.serialCode) {
		// Smart plug
		case 5:
		case 8:
		case 9:
			open = new Intent(this, ActivityUserSmartplugConfig.class);
			open.putExtra("DEVICE", device);
			open.putExtra("NODE", node);
			open.putExtra("KIND", kind);
			startActivityForResult(open, 0);
			break;

		// Overhead door
		case 12:
			open = new Intent(this, ActivityUserOverheaddoorConfig.class);
			open.putExtra("DEVICE", device);
			open.putExtra("NODE", node);
			open.putExtra("KIND", kind);
			startActivityForResult(open, 0);
			break;

		// Doorbell
		case 7:
		case 10:
			open = new Intent(this, ActivityUserDoorbellMedia.class);
			open.putExtra("DEVICE", device);
			open.putExtra("NODE", node);
			open.putExtra("KIND", kind);
			startActivityForResult(open, 0);
			break;

		// Overhead door v2
		case 17:
			open = new Intent(this, ActivityUserOverheaddoor2Config.class);
			open.putExtra("DEVICE", device);
			open.putExtra("NODE", node);
			open.putExtra("KIND", kind);
			startActivityForResult(open, 0);
			break;

		// ONVIF camera
		case 19:
			// Check authentication code. User require to type auth code before enter media screen.
			if (device.authGrantedFlags >= 3) {
				open = new Intent(this, ActivityUserOnvifCamMedia.class);
				open.putExtra("DEVICE", device);
				open.putExtra("NODE", node);
				open.putExtra("KIND", kind);
				startActivityForResult(open, 0);
			}
			else {
				// Hold last open state data.
				showAuthDialog(node, kind, device);
			}
			break;

		// Wi-Fi camera
		case 11:
			open = new Intent(this, ActivityUserWifiCamMedia.class);
			open.putExtra("DEVICE", device);
			open.putExtra("NODE", node);
			open.putExtra("KIND", kind);
			startActivityForResult(open, 0);
			break;

		// IR Remote control
		case 14:
			open = new Intent(this, ActivityUserIRConfig.class);
			open.putExtra("DEVICE", device);
			open.putExtra("NODE", node);
			open.putExtra("KIND", kind);
			startActivityForResult(open, 0);
			break;

		// Light control
		case 13:
		case 18:
			open = new Intent(this, ActivityUserLightCtrlConfig.class);
			open.putExtra("DEVICE", device);
			open.putExtra("NODE", node);
			open.putExtra("KIND", kind);
			startActivityForResult(open, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * Parks the arguments, then inflates the auth layout with no parent, as the suppression
	 * covers, and keeps it in authView so other methods can reach the entered values. OK is on the
	 * negative button and cancel on the positive one.
	 */
	@SuppressLint("InflateParams")
	private void showAuthDialog(ChannelSettings node, int kind, DeviceRecord device) {
		AlertDialog.Builder builder;

		pendingNode = node;
		pendingKind = kind;
		pendingDevice = device;
		builder = new AlertDialog.Builder(this, R.style.DarkTheme);

		authView = getLayoutInflater().inflate(R.layout.dialog_onvif_auth, null);

		builder.setTitle(getString(R.string.dialog_title_editBoxAuth))
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(authView)
		.setNegativeButton(getString(R.string.dialog_btn_ok),
				new DebugDeviceAuthOkListener(this))
				.setPositiveButton(getString(R.string.dialog_btn_cancel),
						new DebugDeviceAuthCancelListener(this))
						.show();
	}

	/**
	 * Skipped when kind is 0. Version is set after writeTo, so 4 is sent whatever writeTo put
	 * there.
	 */
	final void sendDeviceCommand(ChannelSettings node, int kind, DeviceRecord device) {
		if (kind != 0) {
			FrameBlock sendBlock = new FrameBlock();
			sendBlock.sequence = 29;
			final DetailPacket setupBody = new DetailPacket();
			device.writeTo(setupBody);

			// Setup version.
			setupBody.version = 4;

			sendBlock.payload = setupBody.toBytes();
			sendBlock.subtype = -17;
			NetServiceClient.getInstance().sendData(sendBlock.toBytes(), node, kind);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent nodeData) {
		super.onActivityResult(requestCode, resultCode, nodeData);

		// Any other result clears wasStarted, so the next start is not taken as a repeat.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		}
		else {
			wasStarted = false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		if (this.orientation != config.orientation) {
			int orientationVal = config.orientation;
			this.orientation = config.orientation;
		}
	}

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.activity_user_common_list);
		netHelper = new DialogManager(this);
		// netHelper gets dialogClickListener as its negative-button listener.
		netHelper.setNegativeListener(dialogClickListener);

		// Get node variable object from last activity.
		node = (ChannelSettings)getIntent().getSerializableExtra("NODE");
		deviceKind = getIntent().getIntExtra("KIND", 0);
		returningFromResult = false;
		wasStarted = false;
		devices = new ArrayList();

		// Get view components.
		final ListView networkCtrl = (ListView)findViewById(R.id.listviewMain_user_common_list);
		final ImageView backBtn = (ImageView)findViewById(R.id.imgBack_user_common_list);
		final ImageView homeBtn = (ImageView)findViewById(R.id.imgTool2_user_common_list);
		final ImageView addBtn = (ImageView)findViewById(R.id.imgTool3_user_common_list);

		homeBtn.setImageResource(R.drawable.img_home);

		// Offline mode: the store enables every type, and the list holds two records with fixed
		// names.
		if (deviceKind == 0) {
			// Build two sample device records.
			deviceStore = new RecordStore();
			Arrays.fill(deviceStore.typeEnabled, true);
			DeviceRecord touch1 = new DeviceRecord();
			DeviceRecord touch2 = new DeviceRecord();

			touch1.name = "\u9435\u6372\u95801\u865f";
			touch2.name = "\u9435\u6372\u95802\u865f";

			devices.add(touch1);
			devices.add(touch2);
		}

		// Set adapter.
		deviceAdapter = new DebugDeviceListAdapter(this, getApplicationContext(), devices);
		networkCtrl.setAdapter(deviceAdapter);
		networkCtrl.setOnItemClickListener(itemClickListener);

		// Set listener for buttons.
		backBtn.setClickable(true);
		backBtn.setOnClickListener(clickListener);
		homeBtn.setClickable(true);
		homeBtn.setOnClickListener(clickListener);
		addBtn.setClickable(true);
		addBtn.setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Releases only for non-zero KIND, matching the condition under which onResume connects.
		if (deviceKind != 0) {
			NetServiceClient.getInstance().release();
		}

		netHelper.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// deviceStore is dropped on any resume not flagged as a child return, while the devices
		// list is kept.
		if (returningFromResult == false) {
			deviceStore = null;
		}

		returningFromResult = false;

		if (deviceKind != 0) {
			NetServiceClient.getInstance().connect(getApplicationContext(), node, deviceKind, netListener, statusCallback);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A second start with no child result in between finishes with -77 so callers unwind.
		if (wasStarted) {
			setResult(-77);
			finish();
		}

		wasStarted = true;
	}
}
