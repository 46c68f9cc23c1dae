package com.box.satrizon.iotshome.widget;

/**
 * PageItemClickAdapter ignores pages at or beyond the adapter's count.
 */
public interface OnPageItemClickListener {
	/**
	 * DragViewPager中被點擊的頁面
	 * @param page
	 *            頁面
	 */
	void onPageItemClick(int page);
}
