/*
 * Stand-in for the camera SDK (com.velrevia): the playback listener of a HiCamera.
 */
package com.velrevia.callback;

import com.velrevia.control.HiCamera;

public interface ICameraPlayStateCallback {
    /** 0 started (d1, d2 = width, height), 1 ended, 2 seek done. */
    void callbackState(HiCamera camera, int state, int d1, int d2);

    /** Play time in milliseconds, unsigned. */
    void callbackPlayUTC(HiCamera camera, int utc);
}
