/*
 * When the auth dialog is confirmed, reads the password field, builds a new camera session with
 * the stored uid and user, and starts connecting. CameraSessionCallback then reports the result.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.utility.VelreViaManager;
import com.velrevia.control.HiCamera;

class PasswordDialogListener implements DialogInterface.OnClickListener
{
	final ActivityUserHicameraUseLiveScreen activity;
	
	PasswordDialogListener(ActivityUserHicameraUseLiveScreen act)
	{
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if( activity.customerView != null ) {
			EditText ev = (EditText) activity.customerView.findViewById(R.id.editPassword_dialog_onvif_auth);
			// An empty password only shows a toast. mCamera and the stored password stay
			// unchanged.
			if( ev.getText().toString().equals("") == true ) {
				Toast.makeText(activity.getApplicationContext(), "密碼請勿留空", Toast.LENGTH_SHORT).show();
			}
			else {
				activity.password = ev.getText().toString();
				// Each confirm makes a new HiCamera. The session callback and the shared manager
				// are set before connect, so state changes from connect reach the callback.
				activity.mCamera = new HiCamera(activity.getApplicationContext(), activity.uid, activity.user, activity.password);
				activity.mCamera.registerIOSessionListener(activity.sessionCallback);
				
	        	VelreViaManager.getInstance().camera = activity.mCamera;
				
				activity.mCamera.connect();
				activity.dialogManager.showForDuration(13500L);
			}
		}		
	} 
}
