/*
 * After a finger lifts, reads the horizontal scroll position every 50 ms. It reports state 2 while
 * the position keeps changing, then reports state 0 and stops once two reads match.
 */
package com.box.satrizon.iotshome.hicamplay.widget;

/**
 * 停止滾動判斷，每 50ms 檢查一次滾動位置。
 * @see CBSupportHorizontalScrollView#scrollSettleTask
 */
class ScrollSettleTask implements Runnable {

	final CBSupportHorizontalScrollView scrollView;

	/**
	 * 建構子
	 * @param scrollView
	 */
	ScrollSettleTask(CBSupportHorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}
	
	@Override
	public void run() {
		// If the position already equals the value stored by an earlier run, the view settles at
		// once without ever reporting 2.
		if (scrollView.getScrollX() == scrollView.lastScrollX) 
		{
			// 暫停狀態
			scrollView.scrollState = 0;
			// 外部監聽
			if (scrollView.scrollListener != null) {
				scrollView.scrollListener.onScrollStateChanged(scrollView.scrollState);
			}
			
			// 位置未變，停止檢查
			scrollView.handler.removeCallbacks(this);
		} 
		else 
		{
			// 滑動狀態
			scrollView.scrollState = 2;
			if (scrollView.scrollListener != null) 
			{
				scrollView.scrollListener.onScrollStateChanged(scrollView.scrollState);
			}
			scrollView.lastScrollX = scrollView.getScrollX();
			scrollView.handler.postDelayed(this, 50);
		}
	}
}
