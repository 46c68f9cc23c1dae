package com.box.satrizon.iotshome.widget;

/**
 * PageChangeListener calls this once scrolling goes idle, passing the current page.
 */
public interface OnPageSelectedListener {
	/**
	 * DragViewPager目前選擇的頁面
	 * @param page
	 *            頁面
	 */
	public void onPageChanged(int page);
}
