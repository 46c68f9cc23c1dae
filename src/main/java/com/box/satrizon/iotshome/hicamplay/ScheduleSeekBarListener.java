/*
 * Keeps the length label in step with the seek bar, showing progress plus 15, the same offset the
 * setup click adds; progress 0 shows 15. Touch start and stop need no action.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.widget.SeekBar;

class ScheduleSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final ActivityUserHicameraUseSettingSchedule scheduleActivity;
	
	ScheduleSeekBarListener(ActivityUserHicameraUseSettingSchedule scheduleActivity)
	{
		this.scheduleActivity=scheduleActivity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		scheduleActivity.durationText.setText(String.valueOf(progress+ 15));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
