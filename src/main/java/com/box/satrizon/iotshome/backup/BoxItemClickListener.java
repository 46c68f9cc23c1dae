/*
 * On a tap in the adapter view, looks up the tapped BoxItem in the activity's gridItems by
 * position and hands its settings and device to openDeviceConfig. The position must be a valid
 * gridItems index.
 */
package com.box.satrizon.iotshome.backup;

import android.view.View;
import android.widget.AdapterView;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.ChannelSettings;

class BoxItemClickListener
implements AdapterView.OnItemClickListener
{
	final ActivityUserNoBoxMain_org activity;

	BoxItemClickListener(ActivityUserNoBoxMain_org mainActivity)
	{
		this.activity = mainActivity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		ChannelSettings node = ((BoxItem)activity.gridItems.get(position)).node;
		DeviceRecord device = ((BoxItem)activity.gridItems.get(position)).device;
		activity.openDeviceConfig(node, device);
	}
}
