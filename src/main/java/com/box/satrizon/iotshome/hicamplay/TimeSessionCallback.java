/*
 * Receives time settings replies, parsing each get reply into its activity field before signalling
 * the handler: device time sends 1, time zone 2, extended time zone 3. Replies to either time zone
 * set request a reboot with an empty payload and send 4; the device time set reply sends 5.
 */
package com.box.satrizon.iotshome.hicamplay;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines.HI_P2P_S_TIME_PARAM;
import com.velrevia.content.VelreViaDefines.HI_P2P_S_TIME_ZONE;
import com.velrevia.content.VelreViaDefines.HI_P2P_S_TIME_ZONE_EXT;
import com.velrevia.control.HiCamera;

class TimeSessionCallback implements ICameraIOSessionCallback
{
	final ActivityUserHicameraUseSettingTime timeActivity;
	
	TimeSessionCallback(ActivityUserHicameraUseSettingTime timeActivity)
	{
		this.timeActivity=timeActivity;
	}

	@Override
	public void receiveIOCtrlData(HiCamera camera, int sIOCtrlType, byte[] data, int resultCode)
	{
		switch (sIOCtrlType)
		{
		    // time zone received
		    case 28951:
		        timeActivity.timeZoneParam = new HI_P2P_S_TIME_ZONE(data);
		        timeActivity.handler.sendEmptyMessage(2);
		        break;
		    // extended time zone received
		    case 16740:
		    	// Null data or data under 36 bytes is dropped without any message, so the screen
		    	// keeps its earlier value.
		    	if ((data != null) && (data.length >= 36))
		    	{
		    		timeActivity.timeZoneExtParam = new HI_P2P_S_TIME_ZONE_EXT(data);
		            timeActivity.handler.sendEmptyMessage(3);
		        }
		        break;		    
		    // device time received
		    case 28935:
		    	timeActivity.timeParam = new HI_P2P_S_TIME_PARAM(data);
		        timeActivity.handler.sendEmptyMessage(1);
		        break;
		    // extended time zone set: reboot
		    case 16741:
		    	// 37121 is the same request the system screen's reboot button sends.
		    	timeActivity.camera.sendIOCtrl(37121,new byte[0]);
		        timeActivity.handler.sendEmptyMessage(4);
		        break;
		    // time zone set: reboot
		    case 28950:
		    	timeActivity.camera.sendIOCtrl(37121,new byte[0]);
		        timeActivity.handler.sendEmptyMessage(4);
		        break;
		    // device time set
		    case 28936:
		    	timeActivity.handler.sendEmptyMessage(5);
		    	break;
		}
	}

	@Override
	public void receiveSessionState(HiCamera camera, int state)
	{
	}

}
