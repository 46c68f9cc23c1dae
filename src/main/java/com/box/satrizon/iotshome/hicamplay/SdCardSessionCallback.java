/*
 * Receives SD card replies: the info reply is parsed into sdInfo before message 1 is sent, so
 * SdCardHandler reads the new value, and the format reply sends message 2, which dismisses the
 * dialog and requests the info again. Other reply types and state changes are ignored.
 */
package com.box.satrizon.iotshome.hicamplay;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines.HI_P2P_S_SD_INFO;
import com.velrevia.control.HiCamera;

class SdCardSessionCallback implements ICameraIOSessionCallback
{
	final ActivityUserHicameraUseSettingSDCard sdCardActivity;
			
	SdCardSessionCallback(ActivityUserHicameraUseSettingSDCard sdCardActivity)
	{
		this.sdCardActivity=sdCardActivity;
	}

	@Override
	public void receiveIOCtrlData(HiCamera camera, int sIOCtrlType, byte[] data, int resultCode)
	{
		switch (sIOCtrlType)
		{
			// SD card information
			case 28946:
				sdCardActivity.sdInfo = new HI_P2P_S_SD_INFO(data);				
				sdCardActivity.handler.sendEmptyMessage(1);
				break;

			// SD card formatted
			case 28947:
				sdCardActivity.handler.sendEmptyMessage(2);
				break;
			}
	}

	@Override
	public void receiveSessionState(HiCamera camera, int state)
	{
	}
}
