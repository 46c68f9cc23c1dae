/*
 * Handles only scroll-state changes. When the pager settles idle, it refreshes pagination, reports
 * the selected index and clears pagerLocked. When a drag begins, it sets the lock.
 */
package com.box.satrizon.iotshome.widget;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener
{

	final DragViewPager pager;

	PageChangeListener(DragViewPager dragViewPager)
	{
		this.pager = dragViewPager;
	}

	@Override
	public void onPageSelected(int i)
	{
	}

	@Override
	public void onPageScrolled(int i, float v, int i2)
	{
	}

	@Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            pager.updatePagination();
            pager.onPageDidChangeListener.onPageChanged(pager.pagination.selectedIndex);
            pager.pagerLocked = false;
        } else if (state == 1) {
            pager.pagerLocked = true;
        }
    }
}
