package com.box.satrizon.iotshome;

/**
 * An icon choice waiting for a device record with matching box and kit ids. It becomes that
 * record's iconIndex when the record arrives.
 */
class PendingIcon {

	final ActivityUserDoorbellList activity;
	
	PendingIcon(ActivityUserDoorbellList invokeActivity) {
		activity = invokeActivity;
	}
	
	public long boxId;
	public long kitId;
	public int iconIndex;
	
}
