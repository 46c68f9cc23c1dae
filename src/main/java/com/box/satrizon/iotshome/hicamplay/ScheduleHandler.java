/*
 * Updates the recording settings screen from replies stored by ScheduleSessionCallback: message 1
 * loads the length and motion toggle, 2 sets the schedule toggle, and 3 closes the wait dialog and
 * the screen after the schedule is set.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.os.Handler;
import android.os.Message;

class ScheduleHandler extends Handler
{
	final ActivityUserHicameraUseSettingSchedule scheduleActivity;
	
	ScheduleHandler(ActivityUserHicameraUseSettingSchedule scheduleActivity)
	{
		this.scheduleActivity=scheduleActivity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 3:
				scheduleActivity.waitDialog.dismissLoading();
                scheduleActivity.finish();
                break;
                
			case 2:
				if (scheduleActivity.quantumTime != null)
				{
					boolean b_isEveryDay = true;

					// any 'N' slot means the schedule is not recording all day
					for (int d = 0; d < 7; d++)
					{
						for (int t = 0; t < 48; t++)
						{
							if (scheduleActivity.quantumTime.sDayData[d][t] == 78)
							{
								scheduleActivity.scheduleRecToggle.setChecked(false);
								b_isEveryDay = false;
								break;
							}
						}
					}
					
					// The toggle ends checked only when no slot holds 78.
					if (b_isEveryDay == true)
					{
						scheduleActivity.scheduleRecToggle.setChecked(true);
					}
				}
				break;
                
			case 1:
				if (scheduleActivity.recAutoParam != null)
				{
					// Undoes the listener's offset of 15: a stored length of 60 puts the seek bar
					// at 45.
					scheduleActivity.durationSeekBar.setProgress(scheduleActivity.recAutoParam.u32FileLen-15);	

					final boolean zoomEnabled = (scheduleActivity.recAutoParam.u32Enable == 1) ? true : false;
					scheduleActivity.motionRecToggle.setChecked(zoomEnabled);
				}
				break;
		}
	}
}
