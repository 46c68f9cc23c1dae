/*
 * Default page-click handling. It logs the adapter and its count, then selects the page only if an
 * adapter exists and page is below its count. With 3 pages, page 3 is ignored.
 */
package com.box.satrizon.iotshome.widget;

class PageItemClickAdapter implements OnPageItemClickListener
{

	final DragViewPager pager;

	PageItemClickAdapter(DragViewPager dragViewPager)
	{
		this.pager = dragViewPager;
	}

	@Override
	public void onPageItemClick(int page)
	{
		pager.logMessage("onPageItemClickListener" + pager.getAdapter() + ","
				+ (pager.getAdapter() != null ? pager.getAdapter().getCount() : 0));
		if (pager.getAdapter() != null && page < pager.getAdapter().getCount()) {
			pager.logMessage("setCurrentItem" + page);
			pager.setCurrentItem(page);
		}
	}
}
