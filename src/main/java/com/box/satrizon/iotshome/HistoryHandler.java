package com.box.satrizon.iotshome;

import android.os.Handler;
import android.os.Message;

/**
 * Bound to the Looper of the thread that constructs it, so dialog.hide() runs on that thread.
 */
class HistoryHandler extends Handler {
	/** Field */
	final ActivityUserOverheaddoor2History history;
	
	/** Constructor */
	HistoryHandler(ActivityUserOverheaddoor2History h) {
		history = h;
	}
	
	/**
	 * Hides the waiting dialog when message 0 arrives.
	 * @param msg Message to parse.
	 */
	@Override
	public void handleMessage(Message msg) {
		// Any other message code is ignored.
		switch (msg.what) {
			case 0:
				history.dialog.dismissLoading();
				break;
		}
	}
}
