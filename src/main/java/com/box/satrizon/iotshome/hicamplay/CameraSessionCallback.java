package com.box.satrizon.iotshome.hicamplay;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines.HI_P2P_S_DISPLAY;
import com.velrevia.control.HiCamera;

/**
 * Receives camera IO data and session state. Button images are changed through uiHandler messages.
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
		    	activity.displaySettings = new HI_P2P_S_DISPLAY(buf);
		    	activity.uiHandler.sendEmptyMessage(2);
		    	break;
		    }
		    case 4097: {
				activity.ioReady = true;
				// Message 1 stops the connection timeout.
				activity.uiHandler.sendEmptyMessage(1);
				break;
			}
			case 4098: {
				activity.ioReady = false;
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
		    	// The ioReady check keeps startLiveShow to one call per session. The stream toggle
		    	// clears ioReady to force another.
		    	activity.camera.sendIOCtrl(12549, null);
				if (activity.ioReady == false){
					activity.camera.startLiveShow(activity.streamType, activity.channel);
					activity.ioReady = true;
				}
				activity.uiHandler.sendEmptyMessage(0);
				
				// The credentials are stored only when the entered password differs from the
				// stored one.
				if (!activity.password.equals(activity.onvifInfo.password))
				{// Save the entered credentials when they differ from the stored ones
					activity.onvifInfo.username = activity.username;
					activity.onvifInfo.password = activity.password;
					activity.sendIOTAuthOnvifCmd(activity.deviceIp, activity.devicePort, activity.onvifInfo);
				}
				break;
			}
			// Message 3 tears the camera down and asks for credentials again.
			case 3: {
				activity.connected = false;
				activity.uiHandler.sendEmptyMessage(3);
				break;
			}
		}
	}
	
}
