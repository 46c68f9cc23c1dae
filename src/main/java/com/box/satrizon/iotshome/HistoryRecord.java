package com.box.satrizon.iotshome;

/**
 * Holds the four strings that HistoryListAdapter shows in one row.
 */
public class HistoryRecord {
	/** Field */
	final ActivityUserOverheaddoor2History history;
	
	/** Timestamp of action */
	public String time;

	/** Activity done */
	public String action;
	
	/** Action executor */
	public String by;
	
	/** Event concerned */
	public String event;
	
	public HistoryRecord(ActivityUserOverheaddoor2History history) {
		this.history = history;
	}
}
