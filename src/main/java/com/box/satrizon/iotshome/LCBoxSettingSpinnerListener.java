/*
 * Turns the five relay spinners' selections into values on the device, one field per relay: flagCQ
 * through flagCU. Every spinner uses the same position-to-value table. Selections are ignored
 * while there is no device or while updatingViews is set.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.AdapterView;

/**
 * Writes straight into activity.device, so the changes exist only in that object until it is
 * returned.
 */
class LCBoxSettingSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ActivityUserLCBoxSetting activity;
	LCBoxSettingSpinnerListener(ActivityUserLCBoxSetting activity) { this.activity = activity; }
	
	@Override
	public void onItemSelected(AdapterView<?> spinner, View arg1, int pos, long arg3) {
		// Without this guard, a selection made while updatingViews is set would overwrite the
		// device fields.
		if (activity.device == null || activity.updatingViews) return;
		switch (spinner.getId()) {
		case R.id.spinRelay1_user_lcbox_setting:
			// Position 0 gives 0x01, 1 gives 0x03, 2 gives 0x05 and 3 gives 0x0A; for example,
			// choosing the third entry stores 0x05.
			switch (pos) {
			case 0:
				activity.device.flagCQ = 0x01;
				break;
			case 1:
				activity.device.flagCQ = 0x03;
				break;
			case 2:
				activity.device.flagCQ = 0x05;
				break;
			case 3:
				activity.device.flagCQ = 0x0A;
				break;
			default:
				// Any position beyond 3 stores 0x00.
				activity.device.flagCQ = 0x00;
				break;
			}
			break;
		// Relays 2 to 5 repeat the table into flagCR, flagCS, flagCT and flagCU.
		case R.id.spinRelay2_user_lcbox_setting:
			switch (pos) {
			case 0:
				activity.device.flagCR = 0x01;
				break;
			case 1:
				activity.device.flagCR = 0x03;
				break;
			case 2:
				activity.device.flagCR = 0x05;
				break;
			case 3:
				activity.device.flagCR = 0x0A;
				break;
			default:
				activity.device.flagCR = 0x00;
				break;
			}
			break;
		case R.id.spinRelay3_user_lcbox_setting:
			switch (pos) {
			case 0:
				activity.device.flagCS = 0x01;
				break;
			case 1:
				activity.device.flagCS = 0x03;
				break;
			case 2:
				activity.device.flagCS = 0x05;
				break;
			case 3:
				activity.device.flagCS = 0x0A;
				break;
			default:
				activity.device.flagCS = 0x00;
				break;
			}
			break;
		case R.id.spinRelay4_user_lcbox_setting:
			switch (pos) {
			case 0:
				activity.device.flagCT = 0x01;
				break;
			case 1:
				activity.device.flagCT = 0x03;
				break;
			case 2:
				activity.device.flagCT = 0x05;
				break;
			case 3:
				activity.device.flagCT = 0x0A;
				break;
			default:
				activity.device.flagCT = 0x00;
				break;
			}
			break;
		case R.id.spinRelay5_user_lcbox_setting:
			switch (pos) {
			case 0:
				activity.device.flagCU = 0x01;
				break;
			case 1:
				activity.device.flagCU = 0x03;
				break;
			case 2:
				activity.device.flagCU = 0x05;
				break;
			case 3:
				activity.device.flagCU = 0x0A;
				break;
			default:
				activity.device.flagCU = 0x00;
				break;
			}
			break;
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
