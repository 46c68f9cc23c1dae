/*
 * A page-change listener for DragViewPager whose onPageChanged is empty, so reported pages are
 * ignored.
 */
package com.box.satrizon.iotshome.widget;

class PageSelectedAdapter implements OnPageSelectedListener
{

	final DragViewPager pager;

	PageSelectedAdapter(DragViewPager dragViewPager)
	{
		this.pager = dragViewPager;
	}

	@Override
	public void onPageChanged(int currentPos)
	{

	}
}
