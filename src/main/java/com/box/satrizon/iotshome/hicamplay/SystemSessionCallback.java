package com.box.satrizon.iotshome.hicamplay;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.control.HiCamera;

/**
 * Accepts camera replies and session-state changes for the system screen and ignores them all, so
 * reboot and reset end on the click listener's timed message rather than on a camera reply.
 */
class SystemSessionCallback implements ICameraIOSessionCallback
{
	final ActivityUserHicameraUseSettingSystem systemActivity;
	
	SystemSessionCallback(ActivityUserHicameraUseSettingSystem systemActivity)
	{
		this.systemActivity=systemActivity;
	}

	@Override
	public void receiveIOCtrlData(HiCamera camera, int sIOCtrlType, byte[] data, int resultCode)
	{
	}

	@Override
	public void receiveSessionState(HiCamera camera, int state)
	{
	}
}
