/*
 * Handles the system screen's back, reboot and factory reset buttons. Reboot and reset send their
 * request with an empty payload, show the wait dialog for 5000 ms and post message 1 after the
 * same 5000 ms, so the screen closes on that timer whether or not the camera answers.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.view.View;

import com.box.satrizon.iotshome.R;

class SystemClickListener implements View.OnClickListener
{
	final ActivityUserHicameraUseSettingSystem systemActivity;
	
	SystemClickListener(ActivityUserHicameraUseSettingSystem systemActivity)
	{
		this.systemActivity=systemActivity;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imgBack_user_hicamera_use_setting_system:
				systemActivity.onBackPressed();
				break;

			case R.id.llayoutReboot_user_hicamera_use_setting_system:
				// reboot
				systemActivity.camera.sendIOCtrl(37121, new byte[0]);
				systemActivity.waitDialog.showForDuration(5000);
				systemActivity.handler.sendEmptyMessageDelayed(1, 5000);
				break;

			case R.id.llayoutReset_user_hicamera_use_setting_system:
				// factory reset
				systemActivity.camera.sendIOCtrl(37122, new byte[0]);
				systemActivity.waitDialog.showForDuration(5000);
				systemActivity.handler.sendEmptyMessageDelayed(1, 5000);
				break;
		}
	}
}
