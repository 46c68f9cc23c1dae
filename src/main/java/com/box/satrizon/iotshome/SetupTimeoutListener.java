/*
 * When the setup-end screen's wait times out, sets paused, interrupts the worker thread if it is
 * still running, and swaps the waitTimer's loading indicator for a timeout alert.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

/**
 * 設定完成頁等待逾時: 停止工作執行緒, waitTimer 顯示逾時訊息 + okClickListener。
 */
final class SetupTimeoutListener implements TimeoutListener {

	final ActivitySetupEnd activity;
	SetupTimeoutListener(ActivitySetupEnd activity) {
		this.activity = activity;
	}

	public void onTimeout() {
		activity.paused = true;
		if (activity.worker != null && activity.worker.isAlive()) activity.worker.interrupt();
		activity.waitTimer.dismissLoading();
		// Only the positive button stays, wired to okClickListener, once neutral and negative are
		// cleared.
		activity.waitTimer.setPositiveListener(activity.okClickListener);
		activity.waitTimer.setNeutralListener(null);
		activity.waitTimer.setNegativeListener(null);
		activity.waitTimer.showAlert(true, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_timeout));
	}
}
