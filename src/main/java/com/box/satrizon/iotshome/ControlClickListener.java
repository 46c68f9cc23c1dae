package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.FrameBlock;
import com.box.satrizon.netservice.PlayerProfile;

class ControlClickListener implements View.OnClickListener {
	final ActivityUserOverheaddoor2Config_hicam activity;
	
	ControlClickListener(ActivityUserOverheaddoor2Config_hicam activity) {
		this.activity = activity;
	}
	
	/**
	 * Taps from the portrait and landscape layouts share one case per action.
	 */
	@Override public void onClick(View v) {
		Intent i;
		
		FrameBlock store;
		PlayerProfile profile;
		switch (v.getId()) {
			case R.id.imgUpLand_user_overheaddoor_config:
			case R.id.imgUp_user_overheaddoor_config:
				// Up, pause and down send command 32 with values 1, 0 and 2.
				activity.sendSetOverdoorOrgCommand((short) 32, (byte) 1);
				break;
			case R.id.imgPauseLand_user_overheaddoor_config:
			case R.id.imgPause_user_overheaddoor_config:
				activity.sendSetOverdoorOrgCommand((short) 32, (byte) 0);
				break;
			case R.id.imgDownLand_user_overheaddoor_config:
			case R.id.imgDown_user_overheaddoor_config:
				activity.sendSetOverdoorOrgCommand((short) 32, (byte) 2);
				break;
			case R.id.togglebtnSW2Land_user_overheaddoor_config:
			case R.id.togglebtnSW2_user_overheaddoor_config:
				// Whichever toggle was tapped drives the other orientation's toggle, so both
				// layouts stay in step; SW2 on is state 2, off is 0.
				if (v.getId() == R.id.togglebtnSW2_user_overheaddoor_config) {
					// Portrait
					if (activity.sw2Toggle.isChecked()) {
						activity.device.doorRelayState = 2;
						activity.landSw2Toggle.setChecked(true);
					}else {
						activity.device.doorRelayState = 0;
						activity.landSw2Toggle.setChecked(false);
					}
				}else {
					// Landscape
					if (activity.landSw2Toggle.isChecked()) {
						activity.device.doorRelayState = 2;
						activity.sw2Toggle.setChecked(true);
					}else {
						activity.device.doorRelayState = 0;
						activity.sw2Toggle.setChecked(false);
					}
				}
				// deviceCopy takes the state before the marker bit; for example, SW2 on leaves
				// deviceCopy at 2 and device at 2 | 0x20 = 0x22.
				activity.deviceCopy.doorRelayState = activity.device.doorRelayState;

				// Mark which switch was changed
				activity.device.doorRelayState |= 0x20;

				store = new FrameBlock();
				store.sequence = 29;
				profile = new PlayerProfile();
				// All device fields are written into the profile, so the whole record is sent, not
				// only the relay state.
				activity.device.writeTo(profile);
				// The profile carries the marked state, with accountIndex 64, command 29 and length
				// 0xDC. device keeps the marker bit afterwards.
				profile.accountIndex = 64;
				store.payload = profile.toBytes();
				store.subtype = (byte) -36;
				NetServiceClient.getInstance().sendData(store.toBytes());
				// The receive listener clears resumed when the next matching profile arrives.
				activity.resumed = true;

				break;
			case R.id.togglebtnSWLand_user_overheaddoor_config:
			case R.id.togglebtnSW_user_overheaddoor_config:
				if (v.getId() == R.id.togglebtnSW_user_overheaddoor_config) {
					// Portrait
					if (activity.sw1Toggle.isChecked()) {
						// SW1 on is state 1; off gives deviceCopy 0 and device 0x10 after marking.
						activity.device.doorRelayState = 1;
						activity.sw1LandToggle.setChecked(true);
					}else {
						activity.device.doorRelayState = 0;
						activity.sw1LandToggle.setChecked(false);
					}
				}else {
					// Landscape
					if (activity.sw1LandToggle.isChecked()) {
						activity.device.doorRelayState = 1;
						activity.sw1Toggle.setChecked(true);
					}else {
						activity.device.doorRelayState = 0;
						activity.sw1Toggle.setChecked(false);
					}
				}
				activity.deviceCopy.doorRelayState = activity.device.doorRelayState;

				// Mark which switch was changed
				activity.device.doorRelayState |= 0x10;

				store = new FrameBlock();
				store.sequence = 29;
				profile = new PlayerProfile();
				activity.device.writeTo(profile);
				profile.accountIndex = 64;
				store.payload = profile.toBytes();
				store.subtype = (byte) -36;
				NetServiceClient.getInstance().sendData(store.toBytes());
				activity.resumed = true;

				break;
			case R.id.imgSetup_user_overheaddoor_config:
				i = new Intent(activity, ActivityUserOverheaddoor2Setting.class);
				// Setup and history both pass DEVICE, NODE and KIND, and both use request code 62.
				i.putExtra("DEVICE", activity.device);
				i.putExtra("NODE", activity.boxNode);
				i.putExtra("KIND", activity.kind);
				activity.startActivityForResult(i, 62);
				break;
			case R.id.imgHistory_user_overheaddoor_config:
				i = new Intent(activity, ActivityUserOverheaddoor2History.class);
				i.putExtra("DEVICE", activity.device);
				i.putExtra("NODE", activity.boxNode);
				i.putExtra("KIND", activity.kind);
				activity.startActivityForResult(i, 62);
				break;
			case R.id.togglebtnLock_user_overheaddoor_config:
				// doorLock is set from the toggle before command 2048 sends it, and then the
				// screen is redrawn.
				if (activity.lockToggle.isChecked()) activity.device.doorLock = 1;
				else activity.device.doorLock = 0;
				activity.sendSetOverdoorOrgCommand((short) 2048, activity.device.doorLock);
				activity.updateComponent();
				break;
			case R.id.imgBack_user_overheaddoor_config:
				activity.onBackPressed();
				break;
			case R.id.imgHome_user_overheaddoor_config:
				// Result -77 is the same code FinishOnDialogListener sets before finishing.
				activity.setResult(-77);
				activity.finish();
				break;
		}
	}
}
