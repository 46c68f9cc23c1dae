/*
 * Keeps the three text views of one registered device row and the position last bound to it.
 */
package com.box.satrizon.iotshome;

import android.widget.TextView;

class RegDeviceViewHolder {
	final RegDeviceListAdapter adapter;
	TextView nameView;
	TextView typeView;
	TextView idView;
	
	int position;
	
	RegDeviceViewHolder(RegDeviceListAdapter adapter) {
		this.adapter = adapter;
	}
}
