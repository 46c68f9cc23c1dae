/*
 * Receives taps on rows of the history list and holds the history activity it was built with; its
 * row tap handler performs no action.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	/** Field */
	final ActivityUserOverheaddoor2History history;
	
	/** Constructor */
	HistoryItemClickListener(ActivityUserOverheaddoor2History h) {
		history = h;
	}
	
	/** OnItemClickListener */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}
