/*
 * Click handler for the camera media screen. It routes the back, setup and home taps. A click on
 * any of the sixteen direction cells, portrait or landscape, sends command 0x10 and resets both
 * pad layouts to the neutral pad image.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

class MediaClickListener2 implements View.OnClickListener {
	final ActivityUserOnvifCamMedia media;
	MediaClickListener2(ActivityUserOnvifCamMedia activity){
		media = activity;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.imgBack_user_wificam_config:
			media.onBackPressed();
			break;
		case R.id.imgSetup_user_wificam_config:
			// Passes the current device, node and kind so the settings screen opens on the same
			// camera; request code 41 tells this result apart in the activity's result handling.
			Intent startActivity = new Intent(media, ActivityUserOnvifCamSetting.class);
			startActivity.putExtra("DEVICE", media.device);
			startActivity.putExtra("NODE", media.node);
			startActivity.putExtra("KIND", media.kind);
			media.startActivityForResult(startActivity, 41);
			break;
		case R.id.imgHome_user_wificam_config:
			media.finishWithCancel();
			break;
		case R.id.llayoutDirLULand_user_wificam_config:
		case R.id.llayoutDirCULand_user_wificam_config:
		case R.id.llayoutDirRULand_user_wificam_config:
		case R.id.llayoutDirLCLand_user_wificam_config:
		case R.id.llayoutDirRCLand_user_wificam_config:
		case R.id.llayoutDirLDLand_user_wificam_config:
		case R.id.llayoutDirCDLand_user_wificam_config:
		case R.id.llayoutDirRDLand_user_wificam_config:
		case R.id.llayoutDirLU_user_wificam_config:
		case R.id.llayoutDirCU_user_wificam_config:
		case R.id.llayoutDirRU_user_wificam_config:
		case R.id.llayoutDirLC_user_wificam_config:
		case R.id.llayoutDirRC_user_wificam_config:
		case R.id.llayoutDirLD_user_wificam_config:
		case R.id.llayoutDirCD_user_wificam_config:
		case R.id.llayoutDirRD_user_wificam_config:
			// PtzTouchListener sends the movement byte on finger down and returns false, so this
			// click still fires on release and sends 0x10, restoring the neutral background on
			// both the portrait and landscape pads.
			media.sendCommand((byte) 0x10);
			media.directionLayout.setBackgroundResource(R.drawable.img_ptz_direction_button);
			media.landscapeDirectionLayout.setBackgroundResource(R.drawable.img_ptz_direction_button);
			break;
		}
	}
}
