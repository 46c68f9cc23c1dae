/*
 * Stand-in for the camera SDK (com.velrevia): its global init. The stand-in loads no native
 * library and holds nothing global, so init always succeeds and uninit has nothing to release.
 */
package com.velrevia.sdk;

public class VelreViaSDK {
    public interface VelreViaInitCallback {
        void onSuccess(int code, int extra);

        void onFali(int code, int extra);
    }

    public static void init(VelreViaInitCallback callback) {
        if (callback != null) callback.onSuccess(0, 0);
    }

    public static void uninit() {
    }
}
