package com.box.satrizon.iotshome.hicamplay;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines.HI_P2P_S_DISPLAY;
import com.velrevia.control.HiCamera;

/**
 * Receives camera IO data and session state. Button images are changed through handler messages.
 */
class CameraSessionCallback implements ICameraIOSessionCallback
{
	final ActivityUserHicameraUseLiveScreen activity;
	
	CameraSessionCallback(ActivityUserHicameraUseLiveScreen act)
	{
		activity = act;
	}
	
	@Override
	public void receiveIOCtrlData(HiCamera camera, int type, byte[] buf, int size)
	{
		switch (type) {
		    // This type is requested with no payload when the session reaches state 4. The parsed
		    // settings back the mirror and flip toggles.
		    case 12549: {
		    	activity.tempDisplay = new HI_P2P_S_DISPLAY(buf);
		    	activity.handler.sendEmptyMessage(2);
		    	break;
		    }
		    case 4097: {
				activity.liveShowing = true;
				// Message 1 stops the connection timeout.
				activity.handler.sendEmptyMessage(1);
				break;
			}
			case 4098: {
				activity.liveShowing = false;
				break;
			}
	    }
	}

	@Override
	public void receiveSessionState(HiCamera camera, int errorCode)
	{
		switch (errorCode) {
		    case 4: {
		    	activity.connected = true;
		    	// The liveShowing check keeps startLiveShow to one call per session. The stream toggle
		    	// clears liveShowing to force another.
		    	activity.mCamera.sendIOCtrl(12549, null);
				if (activity.liveShowing == false){
					activity.mCamera.startLiveShow(activity.showMode, activity.monitor);
					activity.liveShowing = true;
				}
				activity.handler.sendEmptyMessage(0);
				
				// The credentials are stored only when the entered password differs from the
				// stored one.
				if (!activity.password.equals(activity.device.cameraPassword))
				{// Save the entered credentials when they differ from the stored ones
					activity.device.cameraUser = activity.user;
					activity.device.cameraPassword = activity.password;
					activity.sendIOTAuthOnvifCmd(activity.channel, activity.kind, activity.device);
				}
				break;
			}
			// Message 3 tears the camera down and asks for credentials again.
			case 3: {
				activity.connected = false;
				activity.handler.sendEmptyMessage(3);
				break;
			}
		}
	}
	
}
