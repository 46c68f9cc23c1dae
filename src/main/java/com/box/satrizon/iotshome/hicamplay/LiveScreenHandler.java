/*
 * Carries out the UI steps that the session callback and click listeners ask for by message code.
 * 0 shows a 15 s loading dialog, 1 dismisses it, 2 sets the flip and mirror icons from
 * tempDisplay, and 3 tears down a lost session and asks for credentials again.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.os.Handler;
import android.os.Message;

import com.box.satrizon.iotshome.R;

class LiveScreenHandler extends Handler
{
	final ActivityUserHicameraUseLiveScreen activity;
	
	LiveScreenHandler(ActivityUserHicameraUseLiveScreen act)
	{
		activity = act;
	}
	
	@Override
	public void handleMessage(Message msg){
		switch( msg.what ){
			case 0 :{
				// If a dialog is already showing, for example the 13.5 s one after the password is
				// entered, its timer is left as it is.
				if (activity.dialogManager.isLoading() == false){
					activity.dialogManager.showForDuration(15000L);
				}
				break;
			}
			case 1:{
				activity.dialogManager.dismissLoading();
				break;
			}
			case 2: {
				if (activity.tempDisplay != null){
					if (activity.tempDisplay.u32Flip == 0)
						activity.flipButton.setImageResource(R.drawable.img_hicam_flip_buttom_0);
					else
						activity.flipButton.setImageResource(R.drawable.img_hicam_flip_buttom_1);
					if (activity.tempDisplay.u32Mirror == 0)
						activity.mirrorButton.setImageResource(R.drawable.img_hicam_mirror_buttom_0);
					else
						activity.mirrorButton.setImageResource(R.drawable.img_hicam_mirror_buttom_1);
				}
				break;
			}
			// Dismisses first, so the credential prompt from editOnvifAuthPhase is not covered by
			// the loading dialog.
			case 3: {
				activity.dialogManager.dismissLoading();
				if (activity.mCamera != null){
					activity.mCamera.disconnect(1);
				}
				// Cleared after disconnect, so later null checks on activity.mCamera skip the
				// camera calls.
				activity.mCamera = null;
				activity.editOnvifAuthPhase();
				break;
			}
		}
	}
}
