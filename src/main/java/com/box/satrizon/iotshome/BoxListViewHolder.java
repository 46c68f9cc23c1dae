/*
 * Holds one row's title, icon, status icon and row layout, plus the BoxItemAdapter that owns the
 * row.
 */
package com.box.satrizon.iotshome;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class BoxListViewHolder {
	final BoxItemAdapter owner;
	TextView title;
	ImageView icon;
	ImageView statusIcon;
	LinearLayout row;
	
	BoxListViewHolder(BoxItemAdapter o) {
		owner = o;
	}
}
