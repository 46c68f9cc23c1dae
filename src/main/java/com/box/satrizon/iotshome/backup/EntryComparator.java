/*
 * Sorts ListEntry objects in ascending order field order. compare casts both arguments, so any
 * other type throws ClassCastException.
 */
package com.box.satrizon.iotshome.backup;

import java.util.Comparator;

class EntryComparator implements Comparator {
    final ActivityUserNoBoxMain_Vert activity;

    EntryComparator(ActivityUserNoBoxMain_Vert activity) {
		this.activity = activity;
	}

	public int compareEntries(ListEntry item1, ListEntry item2) {
		// 按照顺序排序
		return item1.order - item2.order;
	}

	public int compare(Object object1, Object object2) {
		return compareEntries((ListEntry) object1, (ListEntry) object2);
	}
}
