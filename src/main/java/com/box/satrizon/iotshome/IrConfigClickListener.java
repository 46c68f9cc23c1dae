/*
 * Routes taps on the IR configuration screen. The numbered buttons send a one-byte command code
 * for the current device. The header icons go back, finish with result code -0x4D, or open the
 * settings screen with the device, node and kind passed as extras.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

class IrConfigClickListener implements View.OnClickListener {
	final ActivityUserIRConfig activity;
	
	IrConfigClickListener(ActivityUserIRConfig act) {
		this.activity = act;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Buttons 1 to 7 and button0 send the code equal to their own number, so button5 sends
		// 0x05 and button0 sends 0x00.
		case R.id.button1: activity.sendCommand(activity.device, 0x01); break;
		case R.id.button2: activity.sendCommand(activity.device, 0x02); break;
		case R.id.button3: activity.sendCommand(activity.device, 0x03); break;
		case R.id.button4: activity.sendCommand(activity.device, 0x04); break;
		case R.id.button5: activity.sendCommand(activity.device, 0x05); break;
		case R.id.button6: activity.sendCommand(activity.device, 0x06); break;
		case R.id.button7: activity.sendCommand(activity.device, 0x07); break;
		case R.id.button0: activity.sendCommand(activity.device, 0x00); break;
		// From button128 up, the code is the button number written in hexadecimal: button128 sends
		// 0x80 and button135 sends 0x87.
		case R.id.button128: activity.sendCommand(activity.device, 0x80); break;
		case R.id.button129: activity.sendCommand(activity.device, 0x81); break;
		case R.id.button130: activity.sendCommand(activity.device, 0x82); break;
		case R.id.button131: activity.sendCommand(activity.device, 0x83); break;
		case R.id.button132: activity.sendCommand(activity.device, 0x84); break;
		case R.id.button133: activity.sendCommand(activity.device, 0x85); break;
		case R.id.button134: activity.sendCommand(activity.device, 0x86); break;
		case R.id.button135: activity.sendCommand(activity.device, 0x87); break;
		case R.id.imgBack_user_overheaddoor_config: activity.onBackPressed(); break;
		// Home sets the same -0x4D result that the exit dialog listener sets before finishing, so
		// the caller gets one code for both ways out.
		case R.id.imgHome_user_overheaddoor_config: activity.setResult(-0x4D); activity.finish(); break;
		case R.id.imgSetup_user_overheaddoor_config:
			Intent i = new Intent(activity, ActivityUserSmartplugSetting.class);
			i.putExtra("DEVICE", activity.device);
			i.putExtra("NODE", activity.node);
			i.putExtra("KIND", activity.kind);
			// Request code 41 tags this launch, so its result can be told apart when it comes back
			// to this activity.
			activity.startActivityForResult(i, 41);
			break;
		}
	}
}
