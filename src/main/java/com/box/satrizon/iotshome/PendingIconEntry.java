/*
 * Holds an icon index waiting to be applied to the record whose serialHigh and serialLow equal
 * address and serial.
 */
package com.box.satrizon.iotshome;

class PendingIconEntry {
	final ActivityUserOverheaddoorList activity;
	public int iconIndex;
	public long address;
	public long serial;

	PendingIconEntry(final ActivityUserOverheaddoorList activity) {
		this.activity = activity;
	}

}
