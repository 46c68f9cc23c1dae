/*
 * Marks the tapped row of the widget configuration list as selected in the activity's adapter.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.AdapterView;

class WidgetConfigItemClickListener implements AdapterView.OnItemClickListener {
	// FIELDS
	final ActivityItemWidgetConfig activity;
	// END FIELDS

	// CONSTRUCTOR
	WidgetConfigItemClickListener(ActivityItemWidgetConfig activity) {
		this.activity=activity;
	}
	// END CONSTRUCTOR

	// METHOD OF AdapterView.OnItemClickListener
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the row that is already selected returns early and skips a redraw; otherwise the
		// new position is stored and the adapter rebinds its rows.
		if (activity.adapter.selectedPosition==position) return;
		activity.adapter.selectedPosition=position;
		activity.adapter.notifyDataSetChanged();
	}
	// END METHOD OF AdapterView.OnItemClickListener
}
