/*
 * Orders BoxItems by ascending index. Example: indexes 2 and 5 give -3, so the first item sorts
 * ahead of the second.
 */
package com.box.satrizon.iotshome.backup;

import java.util.Comparator;

class PositionComparator implements Comparator {

	final ActivityUserNoBoxMain_org activity;
	
	PositionComparator(ActivityUserNoBoxMain_org mainActivity)
	{
		this.activity = mainActivity;
	}
	
    public int compareIndex(BoxItem b1, BoxItem b2) {
        return b1.index - b2.index;
    }

	@Override
	public int compare(Object first, Object second)
	{
		BoxItem firstItem = (BoxItem) first;
		BoxItem secondItem = (BoxItem) second;
		return this.compareIndex(firstItem, secondItem);
	}
	
	
}
