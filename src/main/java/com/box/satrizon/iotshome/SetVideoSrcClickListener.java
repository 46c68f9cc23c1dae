/*
 * Handles taps on the video-source screen. Each of the three source entries opens its own setup
 * activity, passing the current device, node and kind as the DEVICE, NODE and KIND extras, and all
 * three use request code 62, so a result cannot be told apart by its code. Back and the confirm
 * icon both go through onBackPressed, while home sets result -77 and finishes.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

class SetVideoSrcClickListener implements View.OnClickListener {
	/** Field */
	final ActivityUserOverheaddoor2SetVideoSrc src;
	
	/** Constructor */
	SetVideoSrcClickListener(ActivityUserOverheaddoor2SetVideoSrc activity) {
		src = activity;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.txtLocal_user_overheaddoor2_setvodeosrc:
				Intent i = new Intent(src, ActivityUserOverheaddoor2VSrcLocal.class);
				// node and kind can be replaced by SetVideoSrcConnectCallback on a completed
				// connection, so these extras carry the activity's values at the moment of the
				// tap.
				i.putExtra("DEVICE", src.device);
				i.putExtra("NODE", src.node);
				i.putExtra("KIND", src.kind);
				src.startActivityForResult(i, 62);
				break;
			case R.id.txtIPCamera_user_overheaddoor2_setvodeosrc:
				Intent j = new Intent(src, ActivityUserOverheaddoor2VSrcIPCamera.class);
				j.putExtra("DEVICE", src.device);
				j.putExtra("NODE", src.node);
				j.putExtra("KIND", src.kind);
				src.startActivityForResult(j, 62);
				break;
			case R.id.txtDVR_user_overheaddoor2_setvodeosrc:
				Intent k = new Intent(src, ActivityUserOverheaddoor2VSrcDVR.class);
				k.putExtra("DEVICE", src.device);
				k.putExtra("NODE", src.node);
				k.putExtra("KIND", src.kind);
				src.startActivityForResult(k, 62);
				break;
			case R.id.imgBack_user_overheaddoor2_setvodeosrc:
				src.onBackPressed();
				break;
			case R.id.imgHome_user_overheaddoor2_setvodeosrc:
				src.setResult(-77);
				src.finish();
				break;
			case R.id.imgSure_user_overheaddoor2_setvodeosrc:
				src.onBackPressed();
				break;
			default:
				break;
		}
	}
}
