/*
 * Receives the schedule screen's camera replies: the two get replies are parsed into the
 * activity's fields before ScheduleHandler is sent 2 or 1, and the reply to the schedule set sends
 * 3 so the handler can close the screen. Other reply types and session-state changes are ignored.
 */
package com.box.satrizon.iotshome.hicamplay;

import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines.HI_P2P_QUANTUM_TIME;
import com.velrevia.content.VelreViaDefines.HI_P2P_S_REC_AUTO_PARAM;
import com.velrevia.control.HiCamera;

class ScheduleSessionCallback  implements ICameraIOSessionCallback
{
	final ActivityUserHicameraUseSettingSchedule scheduleActivity;
	
	ScheduleSessionCallback(ActivityUserHicameraUseSettingSchedule scheduleActivity)
	{
		this.scheduleActivity=scheduleActivity;
	}

	@Override
	public void receiveIOCtrlData(HiCamera camera, int sIOCtrlType, byte[] data, int resultCode)
	{
		switch (sIOCtrlType)
		{
			// recording schedule received
			case 24839:
				scheduleActivity.quantumTime = new HI_P2P_QUANTUM_TIME(data);
				scheduleActivity.handler.sendEmptyMessage(2);
				break;
			// automatic recording parameters received
			case 24837:
				scheduleActivity.recAutoParam = new HI_P2P_S_REC_AUTO_PARAM(data);
				scheduleActivity.handler.sendEmptyMessage(1);
				break;
			// recording schedule set
			case 24840:
				scheduleActivity.handler.sendEmptyMessage(3);
				break;
			
		}
	}

	@Override
	public void receiveSessionState(HiCamera camera, int state)
	{
	}
}
