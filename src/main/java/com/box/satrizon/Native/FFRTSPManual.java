/*
 * Pulls RGB frames from native code on demand instead of rendering them. start opens a stream on a
 * slot and keeps the width and height the native side writes into props. getRGBFrame then fetches
 * one frame per call together with its size and byte length, and frameToBitmap turns that frame
 * into an ARGB bitmap. The started flag gates getRGBFrame and stop, and the caller passes the same
 * slot to each call.
 */
package com.box.satrizon.Native;

import android.graphics.Bitmap;

public class FFRTSPManual {
    public static final String TAG = "FFRTSPManual";

    static {
        System.loadLibrary("avutil-54");
        System.loadLibrary("swresample-1");
        System.loadLibrary("avcodec-56");
        System.loadLibrary("avformat-56");
        System.loadLibrary("swscale-3");
        System.loadLibrary("avfilter-5");
        System.loadLibrary("satrizongkdvrnapi");
    }

    public int width = 0;

    public int height = 0;

    private boolean mblnIsStart = false;

    private native boolean FFStart(String rtspPath, String Id, int[] props, int slot);

    private native void FFStop(int slot);

    private native byte[] FFGetFrame(int[] props, int slot);

    /**
     * Packs each 3-byte RGB triplet into one opaque ARGB int. One or two leftover bytes become a
     * single extra opaque black pixel, so 7 bytes give three ints: two colors, then 0xFF000000.
     * Empty data returns null.
     */
    private int[] convertByteToColor(byte[] data) {
        int size = data.length;

        if (size == 0)
            return null;

        boolean hasAlpha = (size % 3 != 0);
        if (hasAlpha)
            size = size / 3 + 1;
        else
            size = size / 3;

        int[] color = new int[size];

        // only complete RGB triplets are converted
        for (int i = 0; i < data.length / 3; i++) {
            int alpha = 0xFF;
            int red = data[3 * i] & 0xFF;
            int green = data[3 * i + 1] & 0xFF;
            int blue = data[3 * i + 2] & 0xFF;

            color[i] = (alpha << 24) | (red << 16) | (green << 8) | blue;
        }

        if (hasAlpha) {
            color[color.length - 1] = 0xFF << 24;
        }
        return color;
    }

    public Bitmap frameToBitmap(FrameUnit frame) {
        if (frame == null || frame.width <= 0 || frame.height <= 0 || frame.data_length <= 0)
            return null;

        int[] color = convertByteToColor(frame.data);
        if (color == null)
            return null;

        // Bitmap.createBitmap needs at least width times height colors, so data must carry three
        // bytes per pixel; a 640x480 frame needs 921600 bytes.
        Bitmap bmp = Bitmap.createBitmap(color, frame.width, frame.height, Bitmap.Config.ARGB_8888);
        return bmp;
    }

    public boolean start(String rtspPath, String Id, int slot) {
        boolean blnRet = true;

        if (rtspPath == null || rtspPath.trim().equals(""))
            return false;

        // A second start returns true without reopening the stream.
        if (mblnIsStart)
            return true;

        // Out-array filled by native code; index 0 is read as width and index 1 as height.
        int[] props = new int[4];
        blnRet = FFStart(rtspPath, Id, props, slot);
        if (blnRet) {
            this.width = props[0];
            this.height = props[1];
            mblnIsStart = true;
        }

        return blnRet;
    }

    public void stop(int slot) {
        if (mblnIsStart) {
            FFStop(slot);
            mblnIsStart = false;
        }
        return;
    }

    public FrameUnit getRGBFrame(int slot) {
        if (!mblnIsStart)
            return null;

        FrameUnit frame = new FrameUnit();

        int[] props = new int[4];

        byte[] data = FFGetFrame(props, slot);

        frame.width = props[0];
        frame.height = props[1];
        // props[2] is the length that frameToBitmap checks to reject empty frames.
        frame.data_length = props[2];
        frame.data = data;

        return frame;
    }

    /**
     * Plain holder for one frame's size, byte length and RGB bytes.
     */
    public static class FrameUnit{
        public int width=0;
        public int height=0;
        public int data_length=0;

        public byte[] data=null;
    }
}
