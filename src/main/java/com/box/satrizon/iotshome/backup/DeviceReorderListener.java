/*
 * Drag-to-reorder handler for the device grid. onSwap moves one item from position from to
 * position to in the two parallel lists, gridData and gridItems. The items in between shift by one
 * place. Every item's order is then renumbered and saved, and the adapter redraws.
 */
package com.box.satrizon.iotshome.backup;

import android.widget.SimpleAdapter;

import java.util.Collections;
import java.util.HashMap;

import com.box.satrizon.iotshome.widget.OnSwapListener;

class DeviceReorderListener implements OnSwapListener {
    final ActivityUserNoBoxMain_Vert activity;

    private final SimpleAdapter adapter;

    DeviceReorderListener(ActivityUserNoBoxMain_Vert activity, final SimpleAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }
    @Override
    public void onSwap(int from, int to) {
        // The moved item is held aside first because the shifting loops overwrite index from.
        HashMap map = this.activity.gridData.get(from);
        ListEntry entry = this.activity.gridItems.get(from);
        // Example: from 1 to 3 moves items 2 and 3 down to 1 and 2, then writes the held item at
        // 3; with from equal to to, neither loop runs and the item is written back in place.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(this.activity.gridData, i, i + 1);
                this.activity.gridItems.set(i, this.activity.gridItems.get(i + 1));
            }
        } else if (from > to) {
            for (int i = from; i > to; i--) {
                Collections.swap(this.activity.gridData, i, i - 1);
                this.activity.gridItems.set(i, this.activity.gridItems.get(i - 1));
            }
        }
        this.activity.gridData.set(to, map);
        this.activity.gridItems.set(to, entry);

        // Every item's order is renumbered from 0 and sent through saveGridSequence, not just the moved
        // ones, before the adapter redraws.
        for (int i = 0; i < this.activity.gridItems.size(); i++) {
            this.activity.gridItems.get(i).order = i;
            this.activity.saveGridSequence(this.activity.gridItems.get(i).device, this.activity.gridItems.get(i).order);
        }

        this.adapter.notifyDataSetChanged();
    }
}
