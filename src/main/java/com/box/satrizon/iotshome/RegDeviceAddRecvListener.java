/*
 * Watches replies for the 433 device add screen and, once the matching reply arrives, finishes it
 * with the device and the edit mode flag. Edit mode waits for data[1] 0 with data[2] 0x1e. Add
 * mode waits for data[1] 2 with data[2] 0x10, and that packet decides between success and a
 * failure alert.
 */
package com.box.satrizon.iotshome;

import android.app.Activity;
import android.content.Intent;

import com.box.satrizon.connection.DataListener;
import com.box.satrizon.netservice.BlockPacket;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.netservice.FrameBlock;

class RegDeviceAddRecvListener implements DataListener {
	final ActivityUserJuPad433RegDeviceAdd activity;
	
	RegDeviceAddRecvListener(ActivityUserJuPad433RegDeviceAdd activity){
		this.activity = activity;
	}
	
	@Override
	public void onRecv(byte[] data, ChannelSettings channel, int kind) {
		switch (data[1]) {
		case 0:
			switch (data[2]) {
			case 0x1e:
			{
				// A 0x1e frame outside edit mode is ignored.
				if(activity.editMode == true){
					activity.waitDialog.dismissLoading(); //取消Wait
					
					Intent intent = new Intent();
					intent.putExtra("DEVICE", activity.device);
					intent.putExtra("EDIT_MODE", activity.editMode);
					
					activity.setResult(Activity.RESULT_OK, intent);
					activity.running = true; // stops the poll task's resends
					activity.finish();
				}
				break;
			}
			}
			break;
		case 2:
			switch (data[2]) {
			case 0x10:
			{
				if(activity.editMode == false){
					activity.waitDialog.dismissLoading(); //取消Wait
					
					FrameBlock info = new FrameBlock( data );
					BlockPacket packet = new BlockPacket();
					packet.parse( info.payload );
					// Any positive kindB counts as success. Zero or less shows the failure alert
					// and leaves running false, so the poll task keeps resending.
					if(packet.kindB > 0){
						Intent intent = new Intent();
						intent.putExtra("DEVICE", activity.device);
						intent.putExtra("EDIT_MODE", activity.editMode);
						
						activity.setResult(Activity.RESULT_OK, intent);
						activity.running = true; // stops the poll task's resends
						activity.finish();
					}
					else{
						activity.waitDialog.setPositiveListener( activity.negativeListener ); //確定
						activity.waitDialog.setNeutralListener(null); //中間
						activity.waitDialog.showAlert(true, activity.getString(R.string.dialog_title_message), "設定失敗");
					}
				}
				break;
			}
			}
			break;
		}
	}

	@Override
	public void onLargeDataRecv(String tag, int kind, byte[] data) {
	}
}
