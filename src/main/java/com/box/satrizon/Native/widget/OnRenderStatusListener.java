package com.box.satrizon.Native.widget;

import android.graphics.Bitmap;

/**
 * onStart is called from update()'s thread, and onCaptureFinish from the GL thread.
 */
public interface OnRenderStatusListener {
    void onExceptionFinish(int aStatusCode);
    void onCaptureFinish(Bitmap aBitmap);
    void onStart();
}
