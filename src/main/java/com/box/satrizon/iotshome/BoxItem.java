/*
 * Holds one grid cell's channel node, device record and kind for the main activity. The shorter
 * constructors chain to the full one, using null node and record and kind 0.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.ChannelSettings;

class BoxItem {
	final ActivityUserNoBoxMain activity;
	public ChannelSettings node;
	public DeviceRecord info;
	public int kind;
	public BoxItem(ActivityUserNoBoxMain main) {
		this(main,null,null);
	}
	public BoxItem(ActivityUserNoBoxMain main, ChannelSettings n, DeviceRecord i) {
		this(main,n,i,0);
	}
	public BoxItem(ActivityUserNoBoxMain main, ChannelSettings n, DeviceRecord i, int k) {
		this.activity = main;
		node = null;
		info = null;
		kind = 0;
		node = n;
		info = i;
		kind = k;
	}
}
