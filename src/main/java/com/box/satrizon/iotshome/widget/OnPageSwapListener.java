package com.box.satrizon.iotshome.widget;

/**
 * Called with both page indexes when two pages trade places.
 */
public interface OnPageSwapListener  {
	
	/**
	 * 頁面交換時觸發
	 * @param firstPage
	 *            第一個頁面
	 * @param secondPage
	 *            第二個頁面
	 */
	public void onPageSwap(int firstPage, int secondPage) ;
}
