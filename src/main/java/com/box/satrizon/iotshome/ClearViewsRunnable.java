/*
 * Removes every child view from the activity's videoContainer when run.
 */
package com.box.satrizon.iotshome;

/**
 * 清除視訊容器內的所有 View。
 */
final class ClearViewsRunnable implements Runnable {

	final ActivityUserOverheaddoor2Config activity;
	ClearViewsRunnable(ActivityUserOverheaddoor2Config activity) {
		this.activity = activity;
	}

	public void run() {
		activity.videoContainer.removeAllViews();
	}
}
