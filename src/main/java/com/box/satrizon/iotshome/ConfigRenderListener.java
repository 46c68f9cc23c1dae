/*
 * Receives render status callbacks for the config activity and ignores all three: capture results,
 * render exceptions and render starts cause no action here.
 */
package com.box.satrizon.iotshome;

import android.graphics.Bitmap;

import com.box.satrizon.Native.widget.FFGLRender;

class ConfigRenderListener implements FFGLRender.OnRenderStatusListener {

    final ActivityUserHomeGuardBoxConfig activity;

    ConfigRenderListener (ActivityUserHomeGuardBoxConfig activity) {

        this.activity = activity;
    }

    @Override public void onCaptureFinish(Bitmap bitmap) {

    }

    @Override public void onExceptionFinish(int i) {

    }

    @Override public void onStart() {

    }
}
