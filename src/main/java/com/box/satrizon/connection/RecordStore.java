/*
 * Keeps DeviceRecord entries with a parallel list of integer age counters, one per record at the
 * same index, and a 310-entry filter indexed by serialCode. addOrUpdate replaces a record matching
 * on serialLow, serialCode and serialType, removes earlier duplicates and expired entries, and
 * appends unmatched records. removeById drops entries by serialLow. The pending flag is set by
 * changes involving enabled codes or by a changed status on an existing record, and only
 * clearPending resets it. getSelected lists records whose code is enabled.
 */
package com.box.satrizon.connection;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordStore implements Serializable {
	private ArrayList selected;
	private boolean pending;
    public boolean[] typeEnabled;
	public int lastIndex;
	public ArrayList records;
	public ArrayList counters;
    /**
     * 0 disables the exclusion in getSelected.
     */
    public long excludeId = 0;

	public void clearPending() { pending = false; } 

	public RecordStore() {
		this(null);
	}
	
	/**
	 * A non-null list is used as given, not copied, and each of its entries gets a counter of 0.
	 * Every code starts disabled.
	 */
	public RecordStore( ArrayList list ) {
		if ( list != null ) {
			records = list;
			counters = new ArrayList();
			if ( !records.isEmpty() ) {
				int count = records.size();
				for ( int i = 0; i < count; i++ ) {
					counters.add(0);
				}
			}
		} else {
			records = new ArrayList();
			counters = new ArrayList();
		}
		selected = new ArrayList();
		pending = false;
		lastIndex = -1;
		//Initial filter, true : enable, false : disable
		typeEnabled = new boolean[310];
        for ( int i=0; i<310; i++ ){ typeEnabled[i] = false; }
	}

	/**
	 * Indices are collected from the back, so removing them in collected order keeps the rest
	 * valid; matches at 1 and 4 are removed as 4, then 1. The return value is the accumulated
	 * pending flag, not whether anything was removed.
	 */
	public boolean removeById( long id ) {
		int i;
		DeviceRecord r;
		ArrayList index = new ArrayList();
		if ( records.size() > 0 ) {
			//From back to head
			for ( i = records.size() - 1; i >= 0; i-- ) {
				r = (DeviceRecord) records.get(i);
				if ( r.serialLow == id ) { 
					index.add(i);
					if ( typeEnabled[r.serialCode] ){
						pending = true;
	                }
				}
			}
		} 
		
		if ( index.size() > 0 ) {
			for ( i = 0; i < index.size(); i++ ) {
				int n = (Integer) index.get(i);
				try {
					records.remove(n);
					counters.remove(n);
				} catch ( IndexOutOfBoundsException ex ) {
					ex.printStackTrace();
				}
			}
			index.clear();
		}
		return pending;
	}

	public boolean add(DeviceRecord record) {
		return addOrUpdate(record, true);
	}
	
	/**
	 * Null records, a zero serialHigh or serialLow, and codes outside 1..309 are rejected with
	 * false, and pending is left unchanged. Otherwise the accumulated pending flag is returned.
	 */
	public boolean addOrUpdate(DeviceRecord record, boolean updateCounter) {
		boolean update;
		int i;
		DeviceRecord r;
		Integer c;
		
		if (record == null) return false;
		if (record.serialHigh == 0 || record.serialLow == 0) return false;
        if (record.serialCode <= 0 || record.serialCode >= 310) return false;
		if (records.size() != 0) {
			//Update existing
			int index = 0, n = 0;
			boolean replaced = false;
			while (index < records.size()) {
				r = (DeviceRecord) records.get(index);
				c = (Integer) counters.get(index);
				// The first match is updated in place, so it keeps its position, and its counter
				// resets. lastIndex becomes the number of enabled records before it, which is its
				// position among enabled records; enabled entries at 0 and 2 with a match at 3
				// give 2.
				if (r.serialLow == record.serialLow && r.serialCode == record.serialCode && r.serialType == record.serialType ) {
					//Check if it's a real new status
					DeviceRecord old = new DeviceRecord();
					old.copyFrom(record);
					if ( !r.matchesDefault(old) ) {
						pending = true;
					}
					
					replaced = true;
					//Try to maintain list order
					r.copyFrom(record);
					c = 0;
					counters.set(index, c);
                    if ( typeEnabled[record.serialCode] )     //Search for last index
						lastIndex = n;
					else
						lastIndex = -1;
					break;
				} else {
					//Search for last index
                    if ( typeEnabled[r.serialCode] )
						n++;
				}
				index++;
			}

			//Remove equal earlier, if any 
			boolean endPoint = false;
			ArrayList remove = new ArrayList();
            int count = records.size();
			if ( count > 0 ) {
                for ( i = count - 1; i >= 0; i-- ) {
                    r = (DeviceRecord) records.get(i);
                    c = (Integer) counters.get(i);
					if (r.serialLow == record.serialLow && r.serialCode == record.serialCode && r.serialType == record.serialType) {
						if (!endPoint) {	//Keep last
							endPoint = true;
						} else {	//Pick up and delete
							remove.add(i);
                            if ( typeEnabled[r.serialCode] )
                                pending = true;
							continue;
						}
					}
					// The limit grows with the list size taken before removal. With 5 records it
					// is 27, so an entry with no refresh in 28 calls is dropped.
					int v = 12 + count * 3;	//Time-to-live limit
					if (updateCounter) {	//Calculate time to live
						c++;
						counters.set(i, c);
					}
					if (c > v) {	//Time expired, remove
						remove.add(i);
                        if ( typeEnabled[r.serialCode] )
							pending = true;
					}
				} 
			} 
			// The indices were collected in descending order, so removing them in list order does
			// not shift the indices still to be removed.
			if ( remove.size() > 0 ) {	//Remove from back to head
				for ( i = 0; i < remove.size(); i++ ) {
					int m = (Integer) remove.get(i);
					try {
						records.remove(m);
						counters.remove(m);
					} catch ( IndexOutOfBoundsException ex ) {
						ex.printStackTrace();
					}
				}
				remove.clear();
			} 
			
			// An unmatched record is appended at the tail with counter 0, and lastIndex is reset
			// because it was not found in place.
			if ( !replaced ) {
				//Add to tail for new one
				lastIndex = -1;
				records.add(record);
				counters.add(0);
				if ( typeEnabled[record.serialCode] )
					pending = true;
			} 
		} else {	//Add first
			lastIndex = -1;
			records.add(record);
			counters.add(0);
            if ( typeEnabled[record.serialCode] )
				pending = true;
		}
		return pending;
	}
	
	public boolean hasPending() {
		return pending;
	}

	/**
	 * Returns the same internal list on every call, cleared and refilled each time, so a list
	 * returned earlier changes on the next call.
	 */
	public ArrayList getSelected() {
		selected.clear();
		for ( DeviceRecord r : (ArrayList<DeviceRecord>) records ) {
            if ( typeEnabled[r.serialCode] && (excludeId == 0 || excludeId != r.serialLow) )
				selected.add(r);
		}
		return selected;
	}
}
