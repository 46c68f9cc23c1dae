package com.box.satrizon.iotshome.widget.dvr;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the split video screens: the FragmentChannel* pages draw into renderManager's renders
 * and send their clicks to the screen's handler.
 */
public class BaseActivitySplit extends FragmentActivity {

	public RtspChannelManager renderManager;
	private Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}
}
