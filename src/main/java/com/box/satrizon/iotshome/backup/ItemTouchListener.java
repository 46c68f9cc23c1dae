/*
 * Receives the pager's touch callbacks and drives selection and drag state on the activity. A long
 * press on an item with a device stores its view as selectedView. A drop, or a touch down on
 * another view, turns pager drag off and clears that selection. A plain click opens the device's
 * settings while dragMode is off.
 */
package com.box.satrizon.iotshome.backup;

import android.view.View;

import com.box.satrizon.iotshome.widget.DragCallback;
import com.box.satrizon.netservice.ChannelSettings;
import com.box.satrizon.connection.DeviceRecord;

class ItemTouchListener
implements DragCallback
{
	final ActivityUserNoBoxMain_org activity;

	ItemTouchListener(ActivityUserNoBoxMain_org mainActivity)
	{
		this.activity = mainActivity;
	}

	@Override
	public void onItemClick(View view, int position)
	{
		if (!activity.dragMode) {
			// The device name is only logged here; a null device logs "click null".
			if (((BoxItem)activity.gridItems.get(position)).device != null)
			{
				activity.logInfo("click " + ((BoxItem)activity.gridItems.get(position)).device.name);
				activity.logDebug("click " + ((BoxItem)activity.gridItems.get(position)).device.name);
			}
			else
				activity.logInfo("click null");

			ChannelSettings node = ((BoxItem)activity.gridItems.get(position)).node;
			DeviceRecord device = ((BoxItem)activity.gridItems.get(position)).device;
			// Items lacking settings or a device are ignored.
			if ((node != null) && (device != null)) {
				// sendWakeOnLan is called with the boxId only when the node is disabled, not
				// logging, has flagJ set and is not compressed. openDeviceConfig runs in every
				// case.
				if ((!node.enabled) && (!node.logging) && (node.flagJ) && (!node.compressed))
					activity.sendWakeOnLan(node.boxId);
				activity.openDeviceConfig(node, device);
			}
		}
	}

	@Override
	public void onItemDrop(View view, int position, int x, int y)
	{
		// Resets all pager drag settings and unmarks the selected view before clearing the
		// activity's selection.
		activity.pager.setEnableDrag(false);
		activity.pager.setFreeDragMode(false);
		activity.pager.setDragLimitTarget(null);
		activity.pager.setItemNotSelect(activity.selectedView);
		activity.selectedView = null;
		activity.selectedMenuItem = -1;
	}

	@Override
	public void onItemLongClick(View view, int position)
	{
		activity.logDebug("onLongClick");
		BoxItem item = (BoxItem)activity.gridItems.get(position);
		// An existing selection blocks a new long press, so only one view is selected at a time.
		if (activity.selectedView != null)
		{
			activity.logDebug("有拖曳目標 long 取消");
			return;
		}


		// Cells with no device never become selected.
		if (item.device != null)
			activity.selectedView = view;

		DeviceRecord device = item.device;
	}

	@Override
	public void onTouchDown(View view, int x, int y)
	{
		if (activity.selectedView == null) {
			activity.dragMode = false;
		} else {
			// Touching a different view while no drag runs drops the selection; touching the
			// selected view itself keeps it.
			if (activity.selectedView != null && activity.selectedView != view && !this.activity.pager.isDragging()) {
				activity.pager.setEnableDrag(false);
				activity.pager.setFreeDragMode(false);
				activity.pager.setDragLimitTarget(null);
				activity.pager.setItemNotSelect(activity.selectedView);
				activity.selectedView = null;
				activity.selectedMenuItem = -1;
			}
		}
	}

	@Override
	public void onTouchMove(View view, int x, int y)
	{
	}

	@Override
	public void onTouchUp(View view, int x, int y)
	{
	}
}
