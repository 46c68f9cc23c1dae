package com.box.satrizon.iotshome;

import android.widget.TextView;

/**
 * Caches the four text views of one history row. It is stored as the row's tag so a recycled row
 * skips the lookups.
 */
class HistoryViewHolder {
	/** Parent adapter */
	final HistoryListAdapter adapter;
	
	/** Text view to show the timestamp of activity */
	TextView timeText;

	/** Text view to show the action */
	TextView actionText;
	
	/** Text view to show the action by */
	TextView byText;
	
	/** Text view to show the event concerned by the action */
	TextView eventText;
	
	HistoryViewHolder(HistoryListAdapter adapter) {
		this.adapter = adapter;
	}
}
