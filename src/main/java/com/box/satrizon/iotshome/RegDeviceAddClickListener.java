/*
 * Handles clicks on the 433 device add screen: opening icon selection, going back, and confirming.
 * Confirm checks the name and the ID and copies the form into the device record. When kind is 0 it
 * returns the record straight to the caller. Otherwise it starts the poll thread that sends the
 * record and shows a 15 second wait.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class RegDeviceAddClickListener implements View.OnClickListener {
	final ActivityUserJuPad433RegDeviceAdd activity;
	
	RegDeviceAddClickListener(ActivityUserJuPad433RegDeviceAdd activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgDeviceIcon_user_433_deviceadd:
		{
			Intent intent = new Intent( activity, ActivitySetupSelectIcon.class );
	        intent.putExtra("NODE", activity.node);
	        intent.putExtra("KIND", 1);
	        intent.putExtra("MAC", activity.device.serialLow); //MAC
	        intent.putExtra("DEVICE_TYPE", activity.device.serialCode); //設備型別
	        // Request code 41 marks the result that comes back from icon selection.
	        activity.startActivityForResult( intent, 41 );
			break;
		}
		case R.id.imgBack_user_433_deviceadd: //返回
			activity.onBackPressed();
			break;
		case R.id.imgSure_user_433_deviceadd: //確定
		{
			String name = activity.nameEdit.getText().toString().trim();
			if(name.equals("")){
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.dialog_content_noDeviceName), Toast.LENGTH_SHORT).show();
				break;
			}
			// Non-numeric input stays 0 and gets the same toast as a typed 0. The ID is required
			// only for the first LAN choice; the second one hides and ignores it.
			int number = 0;
			try{
				number = Integer.parseInt( activity.deviceIdEdit.getText().toString() );
			}catch(NumberFormatException nfe){
				nfe.printStackTrace();
			}
			if(number == 0 && activity.lanSpinner.getSelectedItemPosition() == 0){
				//輸入有效ID
				Toast.makeText(activity.getApplicationContext(), "請輸入有效ID", Toast.LENGTH_SHORT).show();
				break;
			}
			
			activity.device.name = name;
			// Type positions 0, 1 and 2 map to serial codes 101, 102 and 103; any other position
			// keeps the previous code.
			switch (activity.typeSpinner.getSelectedItemPosition()) {
			case 0:
				activity.device.serialCode = 101;
				break;
			case 1:
				activity.device.serialCode = 102;
				break;
			case 2:
				activity.device.serialCode = 103;
				break;
			}
			
			// A checked toggle stores normallyOpen 1, an unchecked toggle stores 0.
			if(activity.ncNoToggle.isChecked() == true) activity.device.normallyOpen = 1; //NO
			else activity.device.normallyOpen = 0; //NC

			// Position 0 stores the typed number in sensorNumber. Position 1 stores the second spinner
			// position plus one, e.g. 4 gives 5.
			switch (activity.lanSpinner.getSelectedItemPosition()) {
			case 0:
				activity.device.wireless433 = 1;
		        activity.device.sensorNumber = number;
				break;
			case 1:
				activity.device.wireless433 = 0;
				switch (activity.deviceId2Spinner.getSelectedItemPosition()) {
				case 0:
					activity.device.sensorNumber = 1;
					break;
				case 1:
					activity.device.sensorNumber = 2;
					break;
				case 2:
					activity.device.sensorNumber = 3;
					break;
				case 3:
					activity.device.sensorNumber = 4;
					break;
				case 4:
					activity.device.sensorNumber = 5;
					break;
				}
				break;
			}
			
			// Kind 0 sends nothing: the record and the edit mode flag go back in the result at
			// once.
			if(activity.kind == 0){
				Intent intent = new Intent();
				intent.putExtra("DEVICE", activity.device);
				intent.putExtra("EDIT_MODE", activity.editMode);
				
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
				break;
			}
			// A poll thread is started only if none is alive. State 0 makes it send on its first
			// pass, and running false keeps it looping until a reply sets running.
			if(activity.worker == null || activity.worker.isAlive() == false){
				activity.state = 0;
				activity.running = false;
				activity.worker = new Thread( activity.updateTask );
				activity.worker.start();
			}
			
			// If no reply ends the wait within 15000 ms, the listener given here handles the
			// timeout.
			activity.waitDialog.setTimeoutListener( activity.statusListener ); //伺服器狀態監聽器
			activity.waitDialog.showForDuration( 15 * 1000L );
			break;
		}
		}
	}
}
