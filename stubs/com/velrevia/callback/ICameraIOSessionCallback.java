/*
 * Stand-in for the camera SDK (com.velrevia): the session listener of a HiCamera.
 */
package com.velrevia.callback;

import com.velrevia.control.HiCamera;

public interface ICameraIOSessionCallback {
    /** The reply to a sendIOCtrl of the same type (or an unsolicited 4097/4098); result 0 is OK. */
    void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result);

    /** 4 logged in, 3 wrong password, 0 disconnected, -8 camera not reachable. */
    void receiveSessionState(HiCamera camera, int state);
}
