package com.box.satrizon.iotshome.hicamplay.widget;

/**
 * Callback interface for scroll state changes.
 */
public interface OnScrollStateListener {
	/**
	 * 滾動狀態改變時所執行的事件。
	 * @param scrollState 0 暫停中，1 觸摸中，2 滾動中
	 */
	void onScrollStateChanged(int scrollState);
}
