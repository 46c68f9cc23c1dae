/*
 * On touch-down over the top video area in portrait mode, resets statusCode and starts a new
 * worker thread running retryTask when none is alive.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 視訊區觸控: ACTION_DOWN 時重設 statusCode, 工作執行緒未執行則啟動 startStreamTask。
 */
final class VideoTouchListener implements View.OnTouchListener {

	final ActivityUserOverheaddoor2Config activity;
	VideoTouchListener(ActivityUserOverheaddoor2Config activity) {
		this.activity = activity;
	}

	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		// Masking with 0xff drops the pointer index bits, so case 0 is ACTION_DOWN.
		switch (event.getAction() & 0xff) {
		case 0:
			switch (id) {
			case R.id.rlayoutVideoTop_user_overheaddoor_config:
				if (activity.isPortrait()) {
					if (activity.workerThread == null || !activity.workerThread.isAlive()) {
						activity.statusCode = 0;
						// stopping is cleared before the thread starts so a flag left from an
						// earlier stop is not still set for it.
						activity.stopping = false;
						activity.workerThread = new Thread(activity.retryTask);
						activity.workerThread.start();
					} else {
						// With a worker already alive only statusCode is reset and no second
						// thread is started.
						activity.statusCode = 0;
					}
				}
				break;
			}
			break;
		}
		// Returning false leaves the touch unconsumed, so the view's own click and long-press
		// handling still run.
		return false;
	}
}
