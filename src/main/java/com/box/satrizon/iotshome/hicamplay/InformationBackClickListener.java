/*
 * Click handler for the device information screen; only the back image is matched, which runs the
 * activity's normal back handling, and any other view id does nothing.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.view.View;

import com.box.satrizon.iotshome.R;

class InformationBackClickListener implements View.OnClickListener
{
	final ActivityUserHicameraUseSettingInformation informationActivity;

	InformationBackClickListener(ActivityUserHicameraUseSettingInformation informationActivity)
	{
		this.informationActivity= informationActivity;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imgBack_user_hicamera_use_setting_information:
				informationActivity.onBackPressed();
				break;
		}
	}
}
