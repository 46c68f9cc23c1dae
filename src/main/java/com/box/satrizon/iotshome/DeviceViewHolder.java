/*
 * Caches the name, icon, up, pause and down views of one list row for DeviceListAdapter.
 */
package com.box.satrizon.iotshome;

import android.widget.ImageView;
import android.widget.TextView;

class DeviceViewHolder {
	final DeviceListAdapter adapter;

	TextView nameView;
	ImageView iconView;
	ImageView upButton;
	ImageView pauseButton;
	ImageView downButton;

	DeviceViewHolder(final DeviceListAdapter adapter) {
		this.adapter = adapter;
	}
	
}
