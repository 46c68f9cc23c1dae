/*
 * Runs on its own thread beside the connect loop, which sets the flags that end it; messages go
 * through mHandler, where 5 starts and 6 dismisses the timed loading indicator.
 */
package com.box.satrizon.iotshome;

/**
 * 設備端逾時監控: 等 timeoutMillis 後仍未結束則送訊息 5, 阻塞至 stopping 或 exitCancelled 後送訊息 6。
 */
final class ConnectTimeoutWatcher implements Runnable {

	final ActivityUserOverheaddoor2Config activity;
	ConnectTimeoutWatcher(ActivityUserOverheaddoor2Config activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.stopping || activity.exitCancelled)
			return;
		try {
			Thread.sleep(activity.timeoutMillis);
		} catch (Exception e) {}
		if (activity.stopping || activity.exitCancelled)
			return;
		activity.mHandler.sendEmptyMessage(5);
		while (!Thread.interrupted()) {
			if (activity.stopping || activity.exitCancelled)
				break;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) { Thread.currentThread().interrupt(); }
		}
		activity.mHandler.sendEmptyMessage(6);
	}
}
