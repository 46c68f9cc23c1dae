/*
 * Handles message what 128, which TimeoutRunnable sends, by calling the owner's timeoutListener if
 * one is set. All other message codes are ignored.
 */
package com.box.satrizon.iotshome.widget;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler
{

	final DialogManager owner;

	TimeoutHandler(DialogManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what) {
		case 128: // timeout
			if (owner.timeoutListener != null) {
				owner.timeoutListener.onTimeout();
			}
			break;
		}
	}
}
