/*
 * Holds the five views of one config row, looked up once when the row is inflated, plus the
 * position last bound to it.
 */
package com.box.satrizon.iotshome;

import android.widget.ImageView;
import android.widget.TextView;

class ConfigViewHolder {
	final ConfigAdapter adapter;
	ImageView iconView;
	TextView nameView;
	TextView typeView;
	TextView idView;
	ImageView statusView;
	
	int position;
	
	ConfigViewHolder(ConfigAdapter adapter) {
		this.adapter = adapter;
	}
}
