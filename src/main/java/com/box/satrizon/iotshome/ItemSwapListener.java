/*
 * Swaps two grid cells when the pager reports a page swap. It keeps the activity's cell list and
 * the grid manager's slot table in the same order.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.OnPageSwapListener;

class ItemSwapListener implements OnPageSwapListener {
	final ActivityUserNoBoxMain activity;
	ItemSwapListener(ActivityUserNoBoxMain main) {
		activity = main;
	}
	@Override
	public void onPageSwap(int index1, int index2) {
		// The swap happens only when both indices are below the cell count.
		if(index1<activity.gridCells.size() && index2<activity.gridCells.size()) {
			BoxItem item1 = (BoxItem)activity.gridCells.get(index1);
			BoxItem item2 = (BoxItem)activity.gridCells.get(index2);
			activity.gridCells.set(index1, item2);
			activity.gridCells.set(index2, item1);
			activity.gridManager.swapPages(index1, index2);
		}
	}
}
