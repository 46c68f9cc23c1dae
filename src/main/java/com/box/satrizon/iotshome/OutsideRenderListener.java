/*
 * Accepts render status callbacks for the outside config screen and ignores all three, so capture
 * results, render exceptions and render starts cause no action here.
 */
package com.box.satrizon.iotshome;

import android.graphics.Bitmap;

import com.box.satrizon.Native.widget.FFGLRender;

class OutsideRenderListener implements FFGLRender.OnRenderStatusListener {

    final ActivityUserHomeGuardBoxConfigOutside activity;

    OutsideRenderListener (ActivityUserHomeGuardBoxConfigOutside activity) {

        this.activity = activity;
    }

    @Override public void onCaptureFinish (Bitmap bitmap) {

    }

    @Override public void onExceptionFinish (int i) {

    }

    @Override public void onStart () {

    }
}
