/*
 * A page-swap listener for DragViewPager with an empty body, so swaps reported to it have no
 * effect.
 */
package com.box.satrizon.iotshome.widget;

class PageSwapAdapter implements OnPageSwapListener
{

	final DragViewPager pager;

	PageSwapAdapter(DragViewPager dragViewPager)
	{
		this.pager = dragViewPager;
	}

	@Override
	public void onPageSwap(final int firstPage, final int secondPage)
	{


	}
}
