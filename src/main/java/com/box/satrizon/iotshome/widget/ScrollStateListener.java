/*
 * Once the grid starts scrolling or flinging, the pending grid.longPressRunnable is removed so it
 * will not fire. Scroll positions passed to onScroll are ignored.
 */
package com.box.satrizon.iotshome.widget;

import android.widget.AbsListView;

class ScrollStateListener implements AbsListView.OnScrollListener
{

	final DragGridView grid;

	ScrollStateListener(DragGridView dragGridView)
	{
		this.grid = dragGridView;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState)
	{
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			grid.handler.removeCallbacks(grid.longPressRunnable);
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int i, int i2, int i3)
	{

	}
}
