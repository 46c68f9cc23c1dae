/*
 * Caches one list row's name text and check icon so the adapter avoids repeated findViewById
 * calls.
 */
package com.box.satrizon.iotshome;

import android.widget.ImageView;
import android.widget.TextView;

class DvrLocalViewHolder {
	TextView nameText;
	ImageView checkIcon;
	final DvrLocalListAdapter adapter;
	
	DvrLocalViewHolder(DvrLocalListAdapter adapter) {
		this.adapter = adapter;
	}
}
