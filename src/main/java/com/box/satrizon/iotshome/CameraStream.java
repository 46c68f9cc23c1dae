/*
 * Per-camera state shared by the list adapter, the grab thread and the failure handler. It holds
 * the latest frame, the retry counter and the done flag that ends the grab loop, keyed by
 * deviceId.
 */
package com.box.satrizon.iotshome;

import android.graphics.Bitmap;

import com.box.satrizon.Native.FFRTSP;
import com.box.satrizon.Native.FFRTSPManual;

public class CameraStream {
	long deviceId;
	FFRTSP ffrtsp;
	boolean started;
	FFRTSPManual manual;
	Thread thread;
	FrameGrabTask task;
	boolean done;
	int retryCount;
	Bitmap frame;
	final ActivityUserHomeGuardBoxSettingCamera camera;

	public CameraStream(ActivityUserHomeGuardBoxSettingCamera camera){
		this.camera = camera;
	}
}
