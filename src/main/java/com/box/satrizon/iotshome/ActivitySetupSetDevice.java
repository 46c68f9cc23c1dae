package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.DeviceState;
import com.box.satrizon.iotshome.widget.DialogManager;
import com.box.satrizon.iotshome.widget.IconImageCache;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.widget.EditTextByteLength;

/**
 * Setup screen for the device name and icon. deviceInfo is a working copy taken from one record in
 * settingPack; a newly picked icon is written back to settingPack.
 */
public class ActivitySetupSetDevice extends Activity {
	private int lastOrientation = -1;
	ChannelSettings node;
	int kind;
	DeviceState settingPack;
	DeviceRecord deviceInfo;
	DialogManager messageDialog;

	ImageView deviceIcon;
	EditTextByteLength deviceNameEdit;

	private IconImageCache iconPicker;

	ConnectListener deviceCallback = new SetupDeviceConnectListener(this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of -77 or below is passed up and this screen finishes, closing the setup
		// chain.
		if (resultCode <= -77) {
			this.setResult(resultCode);
			this.finish();
		} else if (requestCode == 41
				&& resultCode == Activity.RESULT_OK && data != null) {
			// Request 41 returns the picked icon as POS; a missing POS gives -1.
			int group = data.getExtras().getInt("POS", -1);
			deviceInfo.iconIndex = group;
			// An index inside ICON_RESOURCE_IDS uses a built-in icon. Anything else goes through
			// loadIcon, falling back to icon 0 when that fails.
			if (deviceInfo.iconIndex >= 0
					&& deviceInfo.iconIndex < IconImageCache.ICON_RESOURCE_IDS.length) {
				deviceIcon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[deviceInfo.iconIndex]);
			} else {
				boolean flag = iconPicker.loadIcon(this, deviceIcon, deviceInfo);
				if (!flag) {
					deviceIcon
							.setImageResource(IconImageCache.ICON_RESOURCE_IDS[0]);
				}
			}
			// Only the first set flag receives the icon. This chain tests connected first while
			// onCreate tests it last, so with several flags set, the record written here can
			// differ from the one read there.
			if (settingPack.connected) {
				settingPack.primaryAccount.offset = (short) group;
			} else if (settingPack.paused) {
				settingPack.primaryProfile.hitPoints = (short) group;
			} else if (settingPack.active) {
				settingPack.primaryQueue.idB = (short) group;
			} else if (settingPack.ready) {
				settingPack.primaryGateway.hitPoints = (short) group;
			} else if (settingPack.closed) {
				settingPack.primaryLink.offset = (short) group;
			} else if (settingPack.authenticated) {
				settingPack.primaryRoute.posX = (short) group;
			} else if (settingPack.dirty) {
				settingPack.primaryTimer.hitPoints = (short) group;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Called by the system when the device configuration changes while your
	 * activity is running. Note that this will only be called if you have
	 * selected configurations you would like to handle with the
	 * {@link android.R.attr#configChanges} attribute in your manifest. If any
	 * configuration change occurs that is not selected to be reported by that
	 * attribute, then instead of reporting it the system will stop and restart
	 * the activity (to have it launched with the new configuration).
	 * 
	 * <p>
	 * At the time that this function has been called, your Resources object
	 * will have been updated to return resource values matching the new
	 * configuration.
	 * 
	 * @param newConfig
	 *            The new device configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (lastOrientation != newConfig.orientation) {
			lastOrientation = newConfig.orientation;
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			} else {

			}
		}
	}

	/**
	 * Called when the activity is first created. This is where you should do
	 * all of your normal static set up: create views, bind data to lists, and
	 * so on. This method is passed a Bundle object containing the activity's
	 * previous state, if that state was captured.
	 * 
	 * <p>
	 * Always followed by {@link #onStart()}.
	 * 
	 * @param savedInstanceState
	 *            Bundle: object containing the activity's previous state, if
	 *            that state was captured.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setup_set_device);
		Logger.log("ActivitySetupSetDevice", "onCreate");
		this.messageDialog = new DialogManager(this);
		iconPicker = new IconImageCache();

		this.node = (ChannelSettings) getIntent().getSerializableExtra("NODE");
		this.kind = getIntent().getIntExtra("KIND", 0);
		this.settingPack = (DeviceState) getIntent().getSerializableExtra(
				"SETTINGPACK");
		this.deviceInfo = new DeviceRecord();
		// Copies from the first set flag in this order. If no flag is set, deviceInfo keeps its
		// defaults.
		if (this.settingPack.paused) {
			this.deviceInfo.loadFromPlayerRecord(this.settingPack.primaryProfile);
		} else if (this.settingPack.active) {
			this.deviceInfo.loadFromConfig(this.settingPack.primaryQueue);
		} else if (this.settingPack.ready) {
			this.deviceInfo.loadFromPlayerProfile(this.settingPack.primaryGateway);
		} else if (this.settingPack.closed) {
			this.deviceInfo.loadFromAccount(this.settingPack.primaryLink);
		} else if (this.settingPack.authenticated) {
			this.deviceInfo.loadFromGamePacket(this.settingPack.primaryRoute);
		} else if (this.settingPack.dirty) {
			this.deviceInfo.loadFromPlayerDetail(this.settingPack.primaryTimer);
		} else if (this.settingPack.connected) {
			this.deviceInfo.loadFromAccountLite(this.settingPack.primaryAccount);
		}

		ImageView cancelButton = (ImageView) this
				.findViewById(R.id.imgBack_setup_set_device);
		ImageView nextImage = (ImageView) this
				.findViewById(R.id.imgNext_setup_set_device);

		deviceIcon = (ImageView) this
				.findViewById(R.id.imgDeviceIcon_setup_set_device);
		deviceNameEdit = (EditTextByteLength) this
				.findViewById(R.id.editDeviceName_setup_set_device);

		// The device name is limited to 31 bytes.
		this.deviceNameEdit.setMaxByteLength(31);

		String snameString = deviceInfo.name;
		// An empty name leaves the field untouched.
		if (!snameString.equals(""))
			this.deviceNameEdit.setText(snameString);
		int group = deviceInfo.iconIndex;
		if (group >= 0 && group < IconImageCache.ICON_RESOURCE_IDS.length) {
			deviceIcon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[deviceInfo.iconIndex]);
		} else {
			boolean flag = iconPicker.loadIcon(this, deviceIcon, deviceInfo);
			if (!flag) {
				deviceIcon.setImageResource(IconImageCache.ICON_RESOURCE_IDS[0]);
			}
		}

		cancelButton.setClickable(true);
		cancelButton.setOnClickListener(clickListener);
		nextImage.setClickable(true);
		nextImage.setOnClickListener(clickListener);
		deviceIcon.setClickable(true);
		deviceIcon.setOnClickListener(clickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onPause already clears the cache; the default bitmap is recycled only here, once the
		// screen is done.
		iconPicker.clearCache();
		iconPicker.recycleDefaultBitmap();
	}

	/**
	 * Called when the system is about to start resuming a previous activity.
	 * This is typically used to commit unsaved changes to persistent data,
	 * stop animations and other things that may be consuming CPU, and so on. It
	 * should not perform lengthy operations to save data. The next activity is
	 * not resumed until this method returns.
	 * 
	 * <p>
	 * Followed by either {@link #onResume()} if the activity returns back to
	 * the front, or by {@link #onStop()} if it becomes invisible to the user.
	 * 
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with connect in onResume.
		NetServiceClient.getInstance().release();
		iconPicker.clearCache();
	}

	/**
	 * Called when the activity will start interacting with the user. At this
	 * point your activity is at the top of the activity stack, with user input
	 * going to it.
	 * 
	 * <p>
	 * Always followed by {@link #onPause()}.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		NetServiceClient.getInstance().connect(
				ActivitySetupSetDevice.this.getApplicationContext(), this.node,
				this.kind, null, this.deviceCallback);
	}

	/**
	 * Called when the activity is becoming visible to the user.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	// *********************************************************************
	// 监听方法封装
	// *********************************************************************

	View.OnClickListener clickListener = new SetupDeviceClickListener(this);

	DialogInterface.OnClickListener disconnectListener = new SetupDeviceExitDialogListener(this);

	DialogInterface.OnClickListener inputErrorListener = new SetupDeviceNoOpDialogListener(this);
}
