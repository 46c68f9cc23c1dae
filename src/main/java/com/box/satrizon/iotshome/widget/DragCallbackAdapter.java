/*
 * A DragCallback bound to a DragViewPager in which every method is empty, so calls to it have no
 * effect. In onItemDrop, the page, position and index parameters take the interface's oldIndex,
 * newIndex and dropItem, in that order.
 */
package com.box.satrizon.iotshome.widget;

import android.view.View;

class DragCallbackAdapter implements DragCallback
{

	final DragViewPager pager;

	DragCallbackAdapter(DragViewPager dragViewPager)
	{
		this.pager = dragViewPager;
	}

	@Override
	public void onItemClick(View v, int position)
	{
	}

	@Override
	public void onTouchUp(View v, int x, int y)
	{
	}

	@Override
	public void onTouchMove(View v, int x, int y)
	{
	}

	@Override
	public void onItemLongClick(View v, int position)
	{
	}

	@Override
	public void onTouchDown(View v, int x, int y)
	{
	}

	@Override
	public void onItemDrop(View v, int page, int position, int index)
	{
	}
}
