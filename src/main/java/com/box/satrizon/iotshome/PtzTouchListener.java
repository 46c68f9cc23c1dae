/*
 * Touch handler for the pan-tilt direction pad. On finger down it maps each of the eight pad
 * cells, portrait or landscape, to a one-byte command sent through the activity. The four straight
 * directions also switch both pad layouts to the matching arrow image; the corner cells send a
 * command without changing the image.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class PtzTouchListener implements View.OnTouchListener {
	final ActivityUserOnvifCamMedia media;
	PtzTouchListener(ActivityUserOnvifCamMedia activity){
		media = activity;
	}
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent motion) {
		int id = view.getId();
		// Masking strips the pointer-index bits; only ACTION_DOWN acts, so moves, releases and
		// additional fingers send nothing here.
		switch (motion.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			switch (id){
			// Cell to byte: LU 0x06, CU 0x01, RU 0x05, LC 0x03, RC 0x04, LD 0x08, CD 0x02, RD
			// 0x07. The portrait and Land ids share each case.
			case R.id.llayoutDirLULand_user_wificam_config:
			case R.id.llayoutDirLU_user_wificam_config:
				media.sendCommand((byte) 0x06);
				break;
			case R.id.llayoutDirCULand_user_wificam_config:
			case R.id.llayoutDirCU_user_wificam_config:
				media.sendCommand((byte) 0x01);
				media.directionLayout.setBackgroundResource(R.drawable.img_ptz_direction_button_up);
				media.landscapeDirectionLayout.setBackgroundResource(R.drawable.img_ptz_direction_button_up);
				break;
			case R.id.llayoutDirRULand_user_wificam_config:
			case R.id.llayoutDirRU_user_wificam_config:
				media.sendCommand((byte) 0x05);
				break;
			case R.id.llayoutDirLCLand_user_wificam_config:
			case R.id.llayoutDirLC_user_wificam_config:
				media.sendCommand((byte) 0x03);
				media.directionLayout.setBackgroundResource(R.drawable.img_ptz_direction_button_left);
				media.landscapeDirectionLayout.setBackgroundResource(R.drawable.img_ptz_direction_button_left);
				break;
			case R.id.llayoutDirRCLand_user_wificam_config:
			case R.id.llayoutDirRC_user_wificam_config:
				media.sendCommand((byte) 0x04);
				media.directionLayout.setBackgroundResource(R.drawable.img_ptz_direction_button_right);
				media.landscapeDirectionLayout.setBackgroundResource(R.drawable.img_ptz_direction_button_right);
				break;
			case R.id.llayoutDirLDLand_user_wificam_config:
			case R.id.llayoutDirLD_user_wificam_config:
				media.sendCommand((byte) 0x08);
				break;
			case R.id.llayoutDirCDLand_user_wificam_config:
			case R.id.llayoutDirCD_user_wificam_config:
				media.sendCommand((byte) 0x02);
				media.directionLayout.setBackgroundResource(R.drawable.img_ptz_direction_button_down);
				media.landscapeDirectionLayout.setBackgroundResource(R.drawable.img_ptz_direction_button_down);
				break;
			case R.id.llayoutDirRDLand_user_wificam_config:
			case R.id.llayoutDirRD_user_wificam_config:
				media.sendCommand((byte) 0x07);
				break;
			}
			break;
		}
		// Returning false leaves the event unconsumed, so a click listener on the same view still
		// gets the click on release.
		return false;
	}
}
