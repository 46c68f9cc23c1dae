/*
 * Swaps two grid items when the pager reports a page swap, first in gridItems and then in
 * gridPageStore. Indexes at or past the list size are ignored. Callers must pass non-negative
 * indexes.
 */
package com.box.satrizon.iotshome.backup;

import com.box.satrizon.iotshome.widget.OnPageSwapListener;

class ItemSwapListener
implements OnPageSwapListener
{
	final ActivityUserNoBoxMain_org activity;

	ItemSwapListener(ActivityUserNoBoxMain_org mainActivity)
	{
		this.activity = mainActivity;
	}

	@Override
	public void onPageSwap(int first, int second)
	{
		if ((first < activity.gridItems.size()) && (second < activity.gridItems.size())) {
			BoxItem firstItem = (BoxItem)activity.gridItems.get(first);
			BoxItem secondItem = (BoxItem)activity.gridItems.get(second);
			activity.gridItems.set(first, secondItem);
			activity.gridItems.set(second, firstItem);
			activity.gridPageStore.swapItems(first, second);
		}
	}
}
