/*
 * Main-thread handler that maps message codes to UI work on the activity. Code 4 resizes the drag
 * grid, 5 refreshes the grid, 6 shows the message dialog for 5 s and 7 dismisses its loading
 * state; other codes are ignored.
 */
package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
	final ActivityUserNoBoxMain activity;
	MessageHandler(ActivityUserNoBoxMain main) {
		// The no-argument Handler constructor binds to the creating thread's Looper.
		super();
		activity = main;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 4:
			activity.resizeDragGrid();
			break;
		case 5:
			activity.refreshGrid();
			break;
		case 6:
			activity.messageDialog.showForDuration(5000L);
			break;
		case 7:
			activity.messageDialog.dismissLoading();
			break;
		}
	}
}
