/*
 * Turns drag-grid touch events into actions on the main activity. A click, while no menu or drag
 * is active, logs the cell and opens device settings when the cell has both a node and a device
 * record. A long-press marks the view as the context view. A touch on another view, or a drop,
 * ends that drag mode by disabling pager dragging and clearing the context view and selected menu
 * id.
 */
package com.box.satrizon.iotshome;

import android.view.View;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.iotshome.widget.DragCallback;
import com.box.satrizon.netservice.ChannelSettings;

class ItemTouchListener implements DragCallback {
	final ActivityUserNoBoxMain activity;
	ItemTouchListener(ActivityUserNoBoxMain main) {
		activity = main;
	}
	@Override
	public void onItemClick(View itemView, int position) {
		// isDragging is set whenever a context menu is built, so clicks are ignored until
		// onTouchDown resets it.
		if(!activity.isDragging) {
			if(((BoxItem)activity.gridCells.get(position)).info!=null) {
			activity.logInfo("click "+((BoxItem)activity.gridCells.get(position)).info.name);
			activity.logDebug("click "+((BoxItem)activity.gridCells.get(position)).info.name);
			} else {
				activity.logInfo("click null");
			}
			ChannelSettings node = ((BoxItem)activity.gridCells.get(position)).node;
			DeviceRecord info = ((BoxItem)activity.gridCells.get(position)).info;
			if(node!=null && info!=null) {
				// An id packet goes out first only for a node that is not enabled, not logging,
				// not compressed and has flagJ set.
				if (!node.enabled && !node.logging && node.flagJ && !node.compressed) {
					activity.sendIdPacket(node.boxId);
				}
				activity.openDeviceSettings(node, info);
			}
		}
	}

	@Override
	public void onTouchDown(View itemView, int index, int pos) {
		// With no context view there is nothing to cancel, so the touch just clears isDragging and
		// lets the next click through.
		if(activity.contextView==null) {
			activity.isDragging = false;
		}
		else if(activity.contextView!=null && activity.contextView!=itemView) {
			// Drag mode is torn down only when the pager isn't mid-drag, so touching another cell
			// doesn't break an active drag.
			if(!activity.viewPager.isDragging()) {
				activity.viewPager.setEnableDrag(false);
				activity.viewPager.setFreeDragMode(false);
				activity.viewPager.setDragLimitTarget(null);
				activity.viewPager.setItemNotSelect(activity.contextView);
				activity.contextView = null;
				activity.selectedMenuId = -1;
			}
		}
	}

	@Override
	public void onTouchMove(View itemView, int x, int y) {
	}

	@Override
	public void onTouchUp(View itemView, int x, int y) {
	}

	@Override
	public void onItemDrop(View itemView, int index, int pos, int index2) {
		// A drop always ends drag mode, using the same reset as the cancel branch of onTouchDown.
		activity.viewPager.setEnableDrag(false);
		activity.viewPager.setFreeDragMode(false);
		activity.viewPager.setDragLimitTarget(null);
		activity.viewPager.setItemNotSelect(activity.contextView);
		activity.contextView = null;
		activity.selectedMenuId = -1;
	}

	@Override
	public void onItemLongClick(View longPressView, int position) {
		activity.logDebug("onLongClick");
		BoxItem item = (BoxItem)activity.gridCells.get(position);
		// A long-press while another view holds drag mode is only logged.
		if(activity.contextView!=null) {
			activity.logDebug("有拖曳目標 long 取消");
		}
		else {
			// Cells without a device record leave contextView null, and the item context menu
			// requires it to be set.
			if(item.info!=null) {
				activity.contextView = longPressView;
			}
			DeviceRecord info = item.info;
		}
	}
}
