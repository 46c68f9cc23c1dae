/*
 * Holds the icon, label and subtitle views of one list row, plus the adapter that owns the row.
 */
package com.box.satrizon.iotshome;

import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder {
	final APListAdapter parent;
	ItemViewHolder(APListAdapter parent) {
		this.parent = parent;
	}
	
	ImageView icon;
	TextView label;
	TextView subtitle;
}
