/*
 * Listens for the video renderer's status and stops the activity's tcpBridge when rendering ends
 * with an exception; capture and start events are ignored.
 */
package com.box.satrizon.iotshome;

import android.graphics.Bitmap;

import com.box.satrizon.Native.widget.FFGLRender;

/**
 * 視訊 render 狀態: 發生例外時停止 streamHelper。
 */
final class RenderStatusListener implements FFGLRender.OnRenderStatusListener {

	final ActivityUserOverheaddoor2Config activity;
	RenderStatusListener(ActivityUserOverheaddoor2Config activity) {
		this.activity = activity;
	}

	public void onCaptureFinish(Bitmap data) { }

	public void onExceptionFinish(int code) {
		// A null tcpBridge is skipped, so an error before the bridge exists does nothing.
		if (activity.tcpBridge != null) activity.tcpBridge.stop();
	}

	@Override
	public void onStart() {
	}
}
