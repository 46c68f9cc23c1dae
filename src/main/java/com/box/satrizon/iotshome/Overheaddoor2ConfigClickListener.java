/*
 * Routes clicks on the overhead-door screen to actions on its activity. The motion buttons and the
 * lock toggle go through sendDeviceCommand, the two switch toggles build and send a frame here,
 * and the history and setup icons open other screens. Each control has a portrait and a landscape
 * variant that share a case, and each switch toggle copies its state onto its twin so both layouts
 * agree. All state lives on the activity: device holds the values that are sent, deviceBackup
 * keeps the relay value without the OR-ed bit, and exitFlagA is raised after a switch frame is
 * sent.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerProfile;

/**
 * 設備端控制鈕: 上升/暫停/下降 (指令 0x20, 值 1/0/2), 開關/鎖 toggle -> 送出設定。
 * 條件: 點控制鈕 / toggle 勾選改變。
 */
final class Overheaddoor2ConfigClickListener implements View.OnClickListener {

	final ActivityUserOverheaddoor2Config activity;
	Overheaddoor2ConfigClickListener(ActivityUserOverheaddoor2Config activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		PlayerProfile profile;
		FrameBlock frame;
		Intent intent;
		// Each pair of case labels covers the same control in the portrait and the landscape
		// layout.
		switch (v.getId()) {
		case R.id.imgUpLand_user_overheaddoor_config:
		case R.id.imgUp_user_overheaddoor_config:
			activity.sendDeviceCommand((short)0x20, (byte)0x01);
			break;
	    case R.id.imgPauseLand_user_overheaddoor_config:
	    case R.id.imgPause_user_overheaddoor_config:
	    	activity.sendDeviceCommand((short)0x20, (byte)0x00);
			break;
	    case R.id.imgDownLand_user_overheaddoor_config:
	    case R.id.imgDown_user_overheaddoor_config:
	    	activity.sendDeviceCommand((short)0x20, (byte)0x02);
			break;
		case R.id.togglebtnSW2Land_user_overheaddoor_config:
		case R.id.togglebtnSW2_user_overheaddoor_config:
			// The clicked toggle is the source and the other is set to match it. doorRelayState
			// takes 0x02 when the toggle is checked and 0x00 when it is not.
			if (v.getId() == R.id.togglebtnSW2_user_overheaddoor_config) {
				if (activity.sw2Toggle.isChecked()) {
					activity.device.doorRelayState = 0x02;
					activity.sw2LandToggle.setChecked(true);
				} else {
					activity.device.doorRelayState = 0x00;
					activity.sw2LandToggle.setChecked(false);
				}
			} else {
				if (activity.sw2LandToggle.isChecked()) {
					activity.device.doorRelayState = 0x02;
					activity.sw2Toggle.setChecked(true);
				} else {
					activity.device.doorRelayState = 0x00;
					activity.sw2Toggle.setChecked(false);
				}
			}
			// The backup is taken before the OR, so it holds only 0x02 or 0x00, while device
			// carries 0x22 or 0x20 into the frame.
			activity.deviceBackup.doorRelayState = activity.device.doorRelayState;
			activity.device.doorRelayState |= 0x20;
			frame = new FrameBlock();
			frame.sequence = 0x1d;
			profile = new PlayerProfile();
			// accountIndex is set after writeTo, so the frame always carries 0x40 whatever writeTo
			// copied into the profile.
			activity.device.writeTo(profile);
			profile.accountIndex = 0x40;
			frame.payload = profile.toBytes();
			frame.subtype = -36;
			NetServiceClient.getInstance().sendData(frame.toBytes());
			activity.exitFlagA = true;
			break;
		case R.id.togglebtnSWLand_user_overheaddoor_config:
		case R.id.togglebtnSW_user_overheaddoor_config:
			if (v.getId() == R.id.togglebtnSW_user_overheaddoor_config) {
				if (activity.sw1Toggle.isChecked()) {
					// This case mirrors the SW2 case, but with relay value 0x01 and OR bit 0x10,
					// so device sends 0x11 or 0x10.
					activity.device.doorRelayState = 0x01;
					activity.sw1LandToggle.setChecked(true);
				} else {
					activity.device.doorRelayState = 0x00;
					activity.sw1LandToggle.setChecked(false);
				}
			} else {
				if (activity.sw1LandToggle.isChecked()) {
					activity.device.doorRelayState = 0x01;
					activity.sw1Toggle.setChecked(true);
				} else {
					activity.device.doorRelayState = 0x00;
					activity.sw1Toggle.setChecked(false);
				}
			}
			activity.deviceBackup.doorRelayState = activity.device.doorRelayState;
			activity.device.doorRelayState |= 0x10;
			frame = new FrameBlock();
			frame.sequence = 0x1d;
			profile = new PlayerProfile();
			activity.device.writeTo(profile);
			profile.accountIndex = 0x40;
			frame.payload = profile.toBytes();
			frame.subtype = -36;
			NetServiceClient.getInstance().sendData(frame.toBytes());
			activity.exitFlagA = true;
			break;
		case R.id.imgHistory_user_overheaddoor_config:
			// History and setup both start for result with request code 0x3e and pass DEVICE, NODE
			// and KIND from the activity.
			intent = new Intent(activity, ActivityUserOverheaddoor2History.class);
			intent.putExtra("DEVICE", activity.device);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			activity.startActivityForResult(intent, 0x3e);
			break;
		case R.id.togglebtnLock_user_overheaddoor_config:
			if (activity.lockToggle.isChecked()) {
				// The lock value is stored on device first, because the command sends
				// device.doorLock and refreshViews runs after it.
				activity.device.doorLock = 0x01;
			} else {
				activity.device.doorLock = 0x00;
			}
			activity.sendDeviceCommand((short)0x0800, activity.device.doorLock);
			activity.refreshViews();
			break;
		case R.id.imgBack_user_overheaddoor_config:
			activity.onBackPressed();
			break;
		case R.id.imgHome_user_overheaddoor_config:
			// Sets result code -77 before finishing so that the calling screen receives it.
			activity.setResult(-77);
			activity.finish();
		    break;
		case R.id.imgSetup_user_overheaddoor_config:
			intent = new Intent(activity, ActivityUserOverheaddoor2Setting.class);
			intent.putExtra("DEVICE", activity.device);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			activity.startActivityForResult(intent, 0x3e);
			break;
		}
	}
}
