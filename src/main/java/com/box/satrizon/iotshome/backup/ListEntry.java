/*
 * Holds one item of the vertical main activity's list: a channel node, a device record and the
 * sort position that EntryComparator orders by.
 */
package com.box.satrizon.iotshome.backup;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.ChannelSettings;

class ListEntry {
    final ActivityUserNoBoxMain_Vert activity;
    public ChannelSettings node = null;
    public DeviceRecord device = null;
    public int order = 0;
    
    public ListEntry(ActivityUserNoBoxMain_Vert activity, ChannelSettings node, DeviceRecord device, int order) {
		this.activity = activity;
    	this.node = node;
    	this.device = device;
    	this.order = order;
    }
}
