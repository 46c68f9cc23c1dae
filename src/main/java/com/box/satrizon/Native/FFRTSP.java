/*
 * Connects Java to a native RTSP player that works on one of eight slots and is handed an
 * FFGLRender and an FFSound. There are two start modes. start hands both objects to native code
 * and creates no Java thread. startManual also launches a worker thread that repeatedly asks
 * native code for the next frame and forwards any returned audio bytes to FFSound. The caller and
 * the worker share mblnIsStart, mblnIsManual, mblnIsThreadStop and mthread. Calls go start or
 * startManual first, then optional pause and resume, then stop, which picks the native stop call
 * matching the recorded mode.
 */
package com.box.satrizon.Native;

import com.box.satrizon.Native.widget.FFGLRender;
import com.box.satrizon.Native.widget.FFSound;
import com.box.satrizon.utility.Logger;

public class FFRTSP {
    static {
        // The FFmpeg libraries load before the bridge library that follows them, once at class
        // initialization and before any native method here can run.
        System.loadLibrary("avutil-54");
        System.loadLibrary("swresample-1");
        System.loadLibrary("avcodec-56");
        System.loadLibrary("avformat-56");
        System.loadLibrary("swscale-3");
        System.loadLibrary("avfilter-5");
        System.loadLibrary("satrizongkdvrnapi");
    }

    public static final String TAG = "FFBridgeGL";

    private FFGLRender mRender = null;
    FFSound mSound = null;
    private boolean mblnIsStart = false;
    private boolean mblnIsManual = false;

    int mintSlot = 0;
    private Thread mthread = null;
    /**
     * Stop flag polled by the worker loop on every iteration; raising it ends the loop after the
     * current frame call returns.
     */
    boolean mblnIsThreadStop = false;

    private native boolean FFGLStart(String rtspPath, String Id, FFGLRender render, FFSound sound, int slot);

    private native boolean FFGLStartManual(String rtspPath, String Id, FFGLRender render, FFSound sound, int slot);

    private native void FFGLStop(int mintSlot);

    private native void FFGLStopManual(int mintSlot);

    private native void FFGLResumeVideo(int mintSlot);

    private native void FFGLPauseVideo(int mintSlot);

    final native int FFGLNextFrameManual(int mintSlot, byte[] sound);

    public FFRTSP(FFGLRender render, FFSound sound, int slot) {
        mRender = render;
        mSound = sound;
        mintSlot = slot;
        mblnIsStart = false;
        mblnIsManual = false;

        mthread = null;
        mblnIsThreadStop = false;
    }

    public FFGLRender getRender() {
        return mRender;
    }

    public FFSound getSound() {
        return mSound;
    }

    public int getSlotNum() {
        return this.mintSlot;
    }

    public boolean start(String rtspPath, String Id) {
        // At least one of render or sound must be present.
        if (mRender == null && mSound == null)
            return false;

        // Slots run from 0 to 7, so a slot of 8 or a negative slot fails at once.
        if (mintSlot < 0 || mintSlot >= 8)
            return false;

        if (rtspPath == null || rtspPath.trim().equals(""))
            return false;

        // A second start returns true without restarting, even if the path differs.
        if (mblnIsStart)
            return true;
        mblnIsStart = true;

        // The native result replaces the early true, so a failed start leaves isStart reporting
        // false.
        mblnIsStart = FFGLStart(rtspPath, Id, mRender, mSound, mintSlot);
        mblnIsManual = false;

        // Automatic mode has no worker, so the stop flag simply stays raised.
        mblnIsThreadStop = true;
        return mblnIsStart;
    }

    public void pauseVideo() {
        FFGLPauseVideo(mintSlot);
        return;
    }

    public void resumeVideo() {
        FFGLResumeVideo(mintSlot);
        return;
    }

    public boolean startManual(String rtspPath, String Id) {
        if (mRender == null && mSound == null)
            return false;

        if (mintSlot < 0 || mintSlot >= 8)
            return false;

        if (rtspPath == null || rtspPath.trim().equals(""))
            return false;

        if (mblnIsStart)
            return true;
        mblnIsStart = true;

        mblnIsStart = FFGLStartManual(rtspPath, Id, mRender, mSound, mintSlot);
        mblnIsManual = true;

        // The worker launches only after a successful native start. Any worker still alive is
        // interrupted and busy-waited until it dies, so two loops never pull frames from the same
        // slot at once.
        if (mblnIsStart) {
            if (mthread != null && mthread.isAlive()) {
                mthread.interrupt();
                mblnIsThreadStop = true;
                while (mthread.isAlive()) ;
                mthread = null;
            }

            // The flag must be cleared before the thread starts, or the new loop would exit on its
            // first check.
            mblnIsThreadStop = false;
            mthread = new Thread(mRunnable_playProc);
            mthread.start();
        }
        return mblnIsStart;
    }

    public boolean isStart() {
        return mblnIsStart;
    }

    public void stop() {
        if (mblnIsStart) {
            if (!mblnIsManual)
                FFGLStop(mintSlot);
            else
                FFGLStopManual(mintSlot);

            // Raising the flag, interrupting, and then spinning until the thread dies guarantees
            // that no FFGLNextFrameManual call is still running when stop returns.
            mblnIsThreadStop = true;
            if (mthread != null && mthread.isAlive()) {
                mthread.interrupt();
                while (mthread.isAlive()) ;
            }
            mthread = null;

            mblnIsStart = false;
        }
        return;
    }

    Runnable mRunnable_playProc = new Runnable() {
        @Override
        public void run() {
            // One 12800-byte buffer is reused for every frame. A negative result ends the loop, 0
            // or 1 plays nothing, and a larger result is the byte count played, so 3200 plays the
            // first 3200 bytes.
            byte[] sound = new byte[12800];

            for (; !Thread.interrupted() && !mblnIsThreadStop; ) {
                int ret = FFGLNextFrameManual(mintSlot, sound);
                if (ret < 0) {
                    Logger.log(TAG, "Stream is End");
                    break;
                } else if (ret > 1)
                    mSound.play(sound, ret);
            }
        }
    };
}
