/*
 * Handles the light list's toolbar: back goes through onBackPressed, tool 2 closes the screen with
 * result -77, and tool 3 opens ActivityUserMidwaySetup.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.utility.NetworkUtils;

class ToolbarClickListener implements View.OnClickListener
{
	final ActivityUserLightCtrlList activity;
	
	ToolbarClickListener(ActivityUserLightCtrlList activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.imgBack_user_common_list : // Back鍵
				activity.onBackPressed();
				break;
				
			case R.id.imgTool2_user_common_list :
				activity.setResult(-77);
				activity.finish();
				break;
				
			case R.id.imgTool3_user_common_list :
				String ssid = NetworkUtils.getWifiSsid(activity.getApplicationContext());
				
				// Setup opens only for kinds other than 2 and 3 while the Wi-Fi SSID begins with
				// "SK-". Otherwise a short toast shows the limit message.
				if (activity.kind == 2 ||
					activity.kind == 3 ||	
					!ssid.startsWith("SK-"))
				{
					Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.dialog_content_skLimit), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent = new Intent(activity, ActivityUserMidwaySetup.class);
					intent.putExtra("NODE", activity.na);
					intent.putExtra("KIND", activity.kind);
					activity.startActivityForResult(intent, 0);
				}
				break;				
		}
	}				
}
