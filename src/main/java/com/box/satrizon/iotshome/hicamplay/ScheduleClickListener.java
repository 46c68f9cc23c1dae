/*
 * Handles the recording settings screen's back and setup buttons; setup writes the seek bar length
 * and both toggles into the camera structs received earlier and sends them. The wait dialog is
 * shown with a 5000 ms duration, and ScheduleHandler closes the screen on the reply to 24840.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.view.View;
import android.widget.Toast;

import com.box.satrizon.iotshome.R;

class ScheduleClickListener implements View.OnClickListener
{
	final ActivityUserHicameraUseSettingSchedule scheduleActivity;
	
	ScheduleClickListener(ActivityUserHicameraUseSettingSchedule scheduleActivity)
	{
		this.scheduleActivity=scheduleActivity;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imgBack_user_hicamera_use_setting_schedule:
				scheduleActivity.onBackPressed();
				break;

			case R.id.imgSetup_user_hicamera_use_setting_schedule:
				// Both structs must already have arrived from the camera, since setup edits them
				// in place.
				if (scheduleActivity.quantumTime != null && scheduleActivity.recAutoParam != null)
				{
					// the seek bar starts at a length of 15
					final int fileLength = scheduleActivity.durationSeekBar.getProgress() + 15;

					// For example, progress 45 gives a length of 60, sent only if maxDuration is
					// at least 60.
					if (fileLength < 15	|| fileLength > scheduleActivity.maxDuration)
					{						
						Toast.makeText(scheduleActivity.getApplicationContext(),"長度錯誤", Toast.LENGTH_SHORT).show();
					}
					else
					{
						scheduleActivity.recAutoParam.u32Enable = (scheduleActivity.motionRecToggle.isChecked()) ? 1 : 0;
						scheduleActivity.recAutoParam.u32FileLen = fileLength;
						scheduleActivity.camera.sendIOCtrl(24838,scheduleActivity.recAutoParam.parseContent());

						// 'P' records all day, 'N' not at all
						final byte type = (scheduleActivity.scheduleRecToggle.isChecked()) ? (byte) 80 : (byte) 78;

						// All 7 by 48 slots get the same byte, so the schedule is either fully on
						// or fully off.
						for (int j = 0; j < 7; j++)
						{
							for (int k = 0; k < 48; k++)
							{
								scheduleActivity.quantumTime.sDayData[j][k] = type;
							}
						}

						scheduleActivity.quantumTime.u32QtType=1;
						scheduleActivity.camera.sendIOCtrl(24840,scheduleActivity.quantumTime.parseContent());

						scheduleActivity.waitDialog.showForDuration(5000);
					}
				}
				else
				{
					Toast.makeText(scheduleActivity.getApplicationContext(), "資料錯誤",Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
}
