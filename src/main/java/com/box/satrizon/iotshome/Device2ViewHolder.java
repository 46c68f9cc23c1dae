/*
 * Caches the name, icon, close, up, pause and down views of one list row, linked to its
 * DeviceListAdapter.
 */
package com.box.satrizon.iotshome;

import android.widget.ImageView;
import android.widget.TextView;

class Device2ViewHolder {
	final DeviceListAdapter adapter;

	TextView nameView;
	ImageView iconView;
	ImageView closeButton;
	ImageView upButton;
	ImageView pauseButton;
	ImageView downButton;

	Device2ViewHolder(final DeviceListAdapter adapter) {
		this.adapter = adapter;
	}
	
}
