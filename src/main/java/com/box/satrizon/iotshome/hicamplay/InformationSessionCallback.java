/*
 * Receives camera replies for the information screen, parses each known type into its struct,
 * stores it on the activity and signals InformationHandler with a matching message code; other
 * reply types and session-state changes are ignored.
 */
package com.box.satrizon.iotshome.hicamplay;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines.HI_P2P_GET_DEV_INFO_EXT;
import com.velrevia.content.VelreViaDefines.HI_P2P_S_DEV_INFO;
import com.velrevia.content.VelreViaDefines.HI_P2P_S_NET_PARAM;
import com.velrevia.content.VelreViaDefines.HI_P2P_S_VENDOR;
import com.velrevia.control.HiCamera;

class InformationSessionCallback implements ICameraIOSessionCallback
{
	final ActivityUserHicameraUseSettingInformation informationActivity;
	
	InformationSessionCallback(ActivityUserHicameraUseSettingInformation informationActivity)
	{
		this.informationActivity= informationActivity;
	}

	@Override
	public void receiveIOCtrlData(HiCamera camera, int sIOCtrlType, byte[] data, int resultCode)
	{
		// Reply type to message code: 28945 gives 2, 28948 gives 1, 16663 gives 3 and 16641 gives
		// 4; the field is written before the message is sent so the handler finds it set.
		switch (sIOCtrlType)
		{
			// device information
			case 28945:
				informationActivity.devInfo = new HI_P2P_S_DEV_INFO(data);
				informationActivity.handler.sendEmptyMessage(2);
				break;

			// vendor information
			case 28948:
				informationActivity.vendor = new HI_P2P_S_VENDOR(data);
				informationActivity.handler.sendEmptyMessage(1);
				break;

			// extended device information
			case 16663:
				informationActivity.devInfoExt = new HI_P2P_GET_DEV_INFO_EXT(data);
				informationActivity.handler.sendEmptyMessage(3);
				break;

			// network parameters
			case 16641:
				informationActivity.netParam = new HI_P2P_S_NET_PARAM(data);
				informationActivity.handler.sendEmptyMessage(4);
				break;
		}
	}

	@Override
	public void receiveSessionState(HiCamera camera, int state)
	{
	}

}
