/*
 * Holds one grid cell's data: the channel settings, the device record, the cell's position and the
 * owning main activity. The shorter constructors pass null for both objects and 0 for the
 * position, so code reading an item must allow null settings or device.
 */
package com.box.satrizon.iotshome.backup;

import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.connection.DeviceRecord;

class BoxItem
{
	public DeviceRecord device;
	public int index;
	public ChannelSettings node;
	
	final ActivityUserNoBoxMain_org activity;

	public BoxItem(ActivityUserNoBoxMain_org mainActivity)
	{
		this(mainActivity, null, null);
	}

	public BoxItem(ActivityUserNoBoxMain_org mainActivity, ChannelSettings settings, DeviceRecord record)
	{
		this(mainActivity, settings, record, 0);
	}

	/**
	 * Fields are first reset to null and 0 and then overwritten, so the result is just the passed
	 * values.
	 */
	public BoxItem(ActivityUserNoBoxMain_org mainActivity, ChannelSettings settings, DeviceRecord record, int position)
	{
		this.activity = mainActivity;
		this.node = null;
		this.device = null;
		this.index = 0;
		this.node = settings;
		this.device = record;
		this.index = position;
	}

	
}
