/*
 * Handles a drag move in the grid. The entry at from is lifted out, the entries between shift one
 * step toward from, and the entry lands at to, in both gridMaps and gridItems. Every item's index
 * is then renumbered and saved, and the adapter redraws.
 */
package com.box.satrizon.iotshome.backup;

import android.widget.SimpleAdapter;

import com.box.satrizon.iotshome.widget.OnSwapListener;

import java.util.Collections;
import java.util.HashMap;

class ItemMoveAdapterListener
implements OnSwapListener
{
	private final SimpleAdapter adapter;
	final ActivityUserNoBoxMain_org activity;

	ItemMoveAdapterListener(ActivityUserNoBoxMain_org mainActivity, SimpleAdapter gridAdapter)
	{
		this.activity = mainActivity;
		this.adapter = gridAdapter;
	}

	@Override
	public void onSwap(int from, int to)
	{
		// Both moved entries are kept before the loops overwrite slot from.
		HashMap movedMap = (HashMap)activity.gridMaps.get(from);
		BoxItem movedItem = (BoxItem)activity.gridItems.get(from);
		int pos;
		// shift the entries between both positions by one
		if (from < to)
			for (pos = from; pos < to; pos++) {
				Collections.swap(activity.gridMaps, pos, pos + 1);
				activity.gridItems.set(pos, (BoxItem)activity.gridItems.get(pos + 1));
			}
		else if (from > to)
			for (pos = from; pos > to; pos--) {
				Collections.swap(activity.gridMaps, pos, pos - 1);
				activity.gridItems.set(pos, (BoxItem)activity.gridItems.get(pos - 1));
			}
		activity.gridMaps.set(to, movedMap);
		activity.gridItems.set(to, movedItem);
		// Example: moving from 1 to 3 in A,B,C,D gives A,C,D,B. Indexes 0 to 3 are then saved for
		// all four items, not only for the moved range.
		for (int i = 0; i < activity.gridItems.size(); i++) {
			((BoxItem)activity.gridItems.get(i)).index = i;
			activity.saveGridSequence(((BoxItem)activity.gridItems.get(i)).device, ((BoxItem)activity.gridItems.get(i)).index);
		}
		this.adapter.notifyDataSetChanged();
	}
}
