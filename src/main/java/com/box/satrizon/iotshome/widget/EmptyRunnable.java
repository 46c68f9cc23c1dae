/*
 * A Runnable that holds a DragViewPager reference; its run does nothing.
 */
package com.box.satrizon.iotshome.widget;

class EmptyRunnable implements Runnable
{

	final DragViewPager pager;

	EmptyRunnable(DragViewPager dragViewPager)
	{
		this.pager = dragViewPager;
	}

	@Override
	public void run()
	{

	}
}
