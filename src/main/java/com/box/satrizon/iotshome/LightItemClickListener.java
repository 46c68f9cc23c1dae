/*
 * Clicking a light's row stores its position in selectedIndex and starts
 * ActivityUserLightCtrlConfig. The device, channel settings and kind go as extras under request
 * code 62, so the result returns to this list activity.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class LightItemClickListener implements AdapterView.OnItemClickListener
{
	final ActivityUserLightCtrlList activity;
	
	LightItemClickListener(ActivityUserLightCtrlList activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) 
	{
		activity.selectedIndex = position;
		Intent intent = new Intent(activity, ActivityUserLightCtrlConfig.class);
		intent.putExtra("DEVICE", (Serializable)activity.devices.get(position));
		intent.putExtra("NODE", activity.na);
		intent.putExtra("KIND", activity.kind);
		activity.startActivityForResult(intent, 62);
	}
}
