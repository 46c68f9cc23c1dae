/*
 * Item-click handler that holds the DVR source screen and receives taps on its list rows without
 * acting on them.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.AdapterView;

class DvrItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityUserOverheaddoor2VSrcDVR dvr;
	
	DvrItemClickListener(ActivityUserOverheaddoor2VSrcDVR dvr) {
		this.dvr = dvr;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
