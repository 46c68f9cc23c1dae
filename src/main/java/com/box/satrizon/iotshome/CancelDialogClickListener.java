/*
 * Handles the cancel button of a dialog on the overhead-door config screen by flagging a pending
 * back action, stopping the stream and interrupting the poll and worker threads.
 */
package com.box.satrizon.iotshome;

import android.content.DialogInterface;

/**
 * 取消: 設 backPending + stopStream, 中斷工作執行緒。
 */
final class CancelDialogClickListener implements DialogInterface.OnClickListener {

	final ActivityUserOverheaddoor2Config activity;
	CancelDialogClickListener(ActivityUserOverheaddoor2Config activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.backPending = true;
		activity.stopStream();
		activity.stopping = true;
		// Each thread is interrupted only when it exists and is still alive, so a null or finished
		// thread is skipped.
		if (activity.pollThread != null && activity.pollThread.isAlive()) activity.pollThread.interrupt();
		if (activity.workerThread != null && activity.workerThread.isAlive()) activity.workerThread.interrupt();
	}
}
