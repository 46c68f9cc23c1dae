/*
 * Stand-in for the camera SDK (com.velrevia): its log.
 */
package com.velrevia.base;

import android.util.Log;

public class HiLog {
    public static void e(String msg) {
        Log.e("HiLog", msg);
    }
}
