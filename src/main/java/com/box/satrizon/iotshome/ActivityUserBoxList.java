/*
 * Shows the box list and opens the list screen for one device family, chosen once from the
 * launching intent. Each resume connects the shared NetServiceClient with this screen's data and
 * connect listeners, asks for a sync and starts a poll thread. onPause interrupts that thread,
 * releases the client and unregisters the foreground receiver. The context menu renames a box
 * through a dialog, or picks its icon through ActivitySetupSelectIcon, which reports back as
 * request 61. Result codes at or below -77 are passed up and finish the screen, and a repeat
 * onStart with no child result in between finishes with -77.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.box.satrizon.connection.AppSettings;
import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DataListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.IconImageCache;
import com.box.satrizon.iotshome.widget.Receive_Foreground;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.KeyBlock;
import com.box.satrizon.netservice.auth.BoxInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ActivityUserBoxList extends Activity
{
	/**
	 * Starts at -1 so the first configuration change always differs and gets recorded.
	 */
	private int orientation = -1;

	BoxListAdapter            listAdapter;
	boolean                   paused;
	boolean                   waiting;
	/**
	 * Runs pollTask. onResume creates it only when no earlier thread is still alive, and onPause
	 * interrupts it.
	 */
	private Thread            refreshThread;
	/**
	 * Raw list of ChannelSettings backing listAdapter. onContextItemSelected indexes it by menu
	 * position, so its order must match the ListView. It and tempNodeList are cleared on each
	 * resume except one that follows a child result.
	 */
	ArrayList                 nodeList;
	ArrayList                 tempNodeList;
	ChannelSettings           node;
	DialogManager             netHelper;
	AlertDialog               dialog;
	private Receive_Foreground foregroundReceiver;
	int                       deviceKind;
	IconImageCache            reporter;
	AppSettings               boxStore;
	BoxInfo                   selectedBox;
	/**
	 * Set by onActivityResult and used up by the next onResume, which then keeps the current
	 * lists.
	 */
	private boolean           returningFromResult;
	/**
	 * True after the first start and cleared only when a child returns a result; a start while it
	 * is true counts as a repeat.
	 */
	private boolean           wasStarted;
	ConnectListener           netCallback = new BoxListConnectListener(this);
	DataListener              netListener = new BoxAuthRecvListener(this);
	View.OnClickListener      clickListener = new BoxListToolbarClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new BoxItemClickListener(this);
	View.OnCreateContextMenuListener contextMenuListener = new BoxContextMenuListener(this);
	DialogInterface.OnClickListener dialogClickListener = new BoxContextMenuNoopListener(this);
	TimeoutListener           serviceListener = new BoxListTimeoutListener(this);
	Runnable                  pollTask = new BoxListPollTask(this);
	View                      view;

	@SuppressLint("HandlerLeak")
	Handler                   uiHandler = new BoxListHandler(this);

	/**
	 * Needs selectedBox set first. The edit box starts with the stored Wi-Fi name, or a name built
	 * from the MAC when that is empty, and accepts at most 30 characters.
	 */
	private void showRenameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DarkTheme);
		String macWindow = selectedBox.ssidName;

		if (macWindow.equals("")) {
			// Example: boxMac 0x0807060504030201 reverses to 0x0102030405060708. Shifting by 16
			// gives 0x0000010203040506, and the mask leaves 0x040506. toHexString drops the
			// leading zero, so the name is SKHomeKit_40506.
			long mac = Long.reverseBytes(selectedBox.boxMac);
			long snMac = (mac >> 16) & 0xffffffL;
			macWindow = "SKHomeKit_" + Long.toHexString(snMac).toUpperCase(Locale.US);
		}

		EditText editBox = new EditText(builder.getContext());
		editBox.setText(macWindow);
		editBox.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});
		editBox.setSingleLine(true);

		// OK sits on the negative button and cancel on the positive one, so BoxRenameListener,
		// which gets the edit box, belongs to the negative slot; a label and its listener must
		// move together.
		builder.setTitle(getString(R.string.dialog_title_editName))
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(editBox)
		.setNegativeButton(getString(R.string.dialog_btn_ok),
				new BoxRenameListener(this, editBox))
				.setPositiveButton(getString(R.string.dialog_btn_cancel),
						new BoxRenameNoopListener(this))
						.show();
	}

	/**
	 * Packs the value little-endian into payload bytes 0 to 7, so the FrameBlock payload must hold
	 * at least eight bytes. Example: 0x0102030405060708 puts 0x08 in payload[0] and 0x01 in
	 * payload[7]. The frame is addressed with a new default ChannelSettings and kind 2, not the
	 * current node.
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

		ChannelSettings rebootNode = new ChannelSettings();
		NetServiceClient.getInstance().sendData(sendBlock.toBytes(), rebootNode, 2);
	}

	/**
	 * The screen is chosen from the deviceKind field. The kind argument only travels as the KIND
	 * extra. Kinds 0, 1, 2, 4, 5 and 7 have a screen, and any other kind starts nothing. Request
	 * code 0 matches no case in onActivityResult.
	 */
	void openNodeActivity(ChannelSettings node, int kind) {
		Intent openNode;

		switch (deviceKind) {
		case 0:
			openNode = new Intent(this, ActivityUserDoorbellList.class);
			openNode.putExtra("NODE", node);
			openNode.putExtra("KIND", kind);
			startActivityForResult(openNode, 0);
			break;

		case 4:
			openNode = new Intent(this, ActivityUserOverheaddoorList.class);
			openNode.putExtra("NODE", node);
			openNode.putExtra("KIND", kind);
			startActivityForResult(openNode, 0);
			break;

		case 2:
			openNode = new Intent(this, ActivityUserSmartplugList.class);
			openNode.putExtra("NODE", node);
			openNode.putExtra("KIND", kind);
			startActivityForResult(openNode, 0);
			break;

		case 1:
			openNode = new Intent(this, ActivityUserLightCtrlList.class);
			openNode.putExtra("NODE", node);
			openNode.putExtra("KIND", kind);
			startActivityForResult(openNode, 0);
			break;

		case 7:
			openNode = new Intent(this, ActivityUserWifiCamList.class);
			openNode.putExtra("NODE", node);
			openNode.putExtra("KIND", kind);
			startActivityForResult(openNode, 0);
			break;

		case 5:
			openNode = new Intent(this, ActivityUserIRList.class);
			openNode.putExtra("NODE", node);
			openNode.putExtra("KIND", kind);
			startActivityForResult(openNode, 0);
			break;
		}
	}

	/**
	 * Encodes with the platform default charset, then zero-pads or cuts to exactly 128 bytes, so a
	 * long multibyte name can end mid-character. The frame is sent to the node field, which must
	 * be set first.
	 */
	void sendNameUpdate(String name, int kind) {
		FrameBlock sendBlock = new FrameBlock();
		sendBlock.sequence = 78;

		KeyBlock keyBlock = new KeyBlock();
		keyBlock.data = Arrays.copyOf(name.getBytes(), 128);

		sendBlock.subtype = -128;
		sendBlock.payload = keyBlock.toBytes();

		NetServiceClient.getInstance().sendData(sendBlock.toBytes(), node, kind);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent nodeData) {
		super.onActivityResult(requestCode, resultCode, nodeData);
		Bundle extra;
		int position;

		// Forwarding the same code and finishing passes the unwind on to this screen's own caller.
		if (resultCode <= -77) {
			setResult(resultCode);
			finish();
		}
		else {
			// Lets the coming onResume keep the lists, and clears wasStarted so the next start is
			// not treated as a repeat.
			returningFromResult = true;
			wasStarted = false;

			switch (requestCode) {
			case 44:
				if (resultCode == RESULT_OK) {
					// An enabled node opens with kind 1; otherwise a logging node opens with kind
					// 3, and a node with neither flag opens nothing.
					if (node.enabled) {
						openNodeActivity(node, 1);
					}
					else if (node.logging) {
						openNodeActivity(node, 3);
					}
				}
				break;

			case 61:
				if (resultCode == RESULT_OK && nodeData != null) {
					extra = nodeData.getExtras();
					// A missing POS reads as -1, which fails both tests below.
					position = extra.getInt("POS", -1);

					// Accepts a non-negative position that differs from the current icon, or any
					// position past the end of ICON_RESOURCE_IDS. Example: with iconNo 2, POS 5 is
					// stored, while POS 2 or -1 is ignored.
					if ((position >= 0 && selectedBox.iconNo != position)
							|| position >= IconImageCache.ICON_RESOURCE_IDS.length) {
						selectedBox.iconNo = position;
						boxStore.containsDevice(selectedBox);

						// Update icon.
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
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
	public boolean onContextItemSelected(MenuItem option) {
		// The adapter position indexes nodeList directly, so the list must not change while the
		// menu is open.
		AdapterView.AdapterContextMenuInfo extra = (AdapterView.AdapterContextMenuInfo)option.getMenuInfo();
		int position = extra.position;
		ChannelSettings selected = (ChannelSettings)nodeList.get(position);
		ChannelSettings clickedNode;
		Intent assignGroup;
		DeviceRecord device;

		switch (option.getItemId()) {
		// Rename box in settings.
		case 0:
			// boxId serves as the box id in the store.
			selectedBox = boxStore.getDeviceById(selected.boxId);
			showRenameDialog();
			break;

			// Assign group for this box.
		case 1:
			// The DeviceRecord only carries boxId as serialLow; DEVICE_TYPE gets whatever
			// serialCode its constructor leaves.
			selectedBox = boxStore.getDeviceById(selected.boxId);

			device = new DeviceRecord();
			device.serialLow = selected.boxId;

			clickedNode = new ChannelSettings();

			assignGroup = new Intent(this, ActivitySetupSelectIcon.class);
			assignGroup.putExtra("MAC", device.serialLow);
			assignGroup.putExtra("DEVICE_TYPE", device.serialCode);
			assignGroup.putExtra("NEEDRECEIVE", true);
			assignGroup.putExtra("SUFFIXNAME", "_box");
			assignGroup.putExtra("NODE", clickedNode);
			assignGroup.putExtra("KIND", 0);
			// Request 61 returns the chosen position through onActivityResult, which updates
			// selectedBox.
			startActivityForResult(assignGroup, 61);
			break;
		}

		return super.onContextItemSelected(option);
	}

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.activity_user_common_list);
		netHelper = new DialogManager(this);
		foregroundReceiver = new Receive_Foreground(this);
		reporter = new IconImageCache();
		boxStore = new AppSettings(getApplicationContext());

		nodeList = new ArrayList();
		tempNodeList = new ArrayList();
		waiting = false;
		returningFromResult = false;
		wasStarted = false;
		// A missing extra gives 0, which openNodeActivity maps to ActivityUserDoorbellList.
		deviceKind = getIntent().getIntExtra("DMK_DEVICEKIND", 0);

		// Get view components.
		final ListView networkCtrl = (ListView)findViewById(R.id.listviewMain_user_common_list);
		final ImageView backBtn = (ImageView)findViewById(R.id.imgBack_user_common_list);
		final ImageView refreshBtn = (ImageView)findViewById(R.id.imgTool2_user_common_list);
		final ImageView addBtn = (ImageView)findViewById(R.id.imgTool3_user_common_list);
		final RelativeLayout topBar = (RelativeLayout)findViewById(R.id.rlayoutTitle_user_common_list);
		final TextView titleBar = (TextView)findViewById(R.id.txtTitle_user_common_list);

		// Hide the add button.
		topBar.setBackgroundResource(R.drawable.img_background_top);
		titleBar.setText(this.getString(R.string.act_user_boxlist_title));
		addBtn.setVisibility(View.INVISIBLE);

		// Set adapter.
		listAdapter = new BoxListAdapter(this, getApplicationContext(), nodeList);
		networkCtrl.setAdapter(listAdapter);
		networkCtrl.setOnItemClickListener(itemClickListener);

		// Set context menu.
		networkCtrl.setOnCreateContextMenuListener(contextMenuListener);

		// Set listener for buttons.
		backBtn.setClickable(true);
		backBtn.setOnClickListener(clickListener);
		refreshBtn.setClickable(true);
		refreshBtn.setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clear icon list.
		reporter.clearCache();
		reporter.recycleDefaultBitmap();

		if (boxStore != null) {
			boxStore.close();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;

		if (refreshThread != null) {
			refreshThread.interrupt();
		}

		// Released on every pause because onResume connects again.
		NetServiceClient.getInstance().release();
		foregroundReceiver.unregister();
		reporter.clearCache();
		netHelper.reset();
	}

	@Override
	protected void onResume() {
		super.onResume();
		NetServiceClient sender = NetServiceClient.getInstance();
		ChannelSettings receiveNode;

		// A normal resume clears both lists. After a child result they are kept, and the flag is
		// cleared so it counts only once.
		if (returningFromResult == false) {
			tempNodeList.clear();
			nodeList.clear();
		}

		returningFromResult = false;
		foregroundReceiver.register();
		receiveNode = new ChannelSettings();

		sender.connect(getApplicationContext(), receiveNode, 0, netListener, netCallback);
		sender.requestSync();

		// Start thread.
		paused = false;

		// A thread still alive after the pause interrupt is kept rather than duplicated.
		if (refreshThread == null || refreshThread.isAlive() == false) {
			refreshThread = new Thread(pollTask);
			refreshThread.start();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A second start with no child result in between finishes with -77, which callers using
		// the same check pass further up.
		if (wasStarted) {
			setResult(-77);
			finish();
		}

		wasStarted = true;
	}
}
