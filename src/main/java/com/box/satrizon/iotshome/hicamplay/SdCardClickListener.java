/*
 * Handles the SD card screen's back button and its format row, which sends the format request with
 * a null payload and shows the wait dialog.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.view.View;

import com.box.satrizon.iotshome.R;

class SdCardClickListener implements View.OnClickListener
{
	final ActivityUserHicameraUseSettingSDCard sdCardActivity;
	
	SdCardClickListener(ActivityUserHicameraUseSettingSDCard sdCardActivity)
	{
		this.sdCardActivity=sdCardActivity;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imgBack_user_hicamera_use_setting_sdcard:
				sdCardActivity.onBackPressed();
				break;

			case R.id.llayoutFormat_user_hicamera_use_setting_sdcard:
				// format the SD card
				sdCardActivity.camera.sendIOCtrl(28947,null);
				// Given 8000 ms; SdCardHandler also closes it when the format reply arrives.
				sdCardActivity.waitDialog.showForDuration(8000);
				break;
		}
	}
}
