package com.box.satrizon.Native;

/**
 * One decoded frame: pixel size, byte length and packed RGB bytes.
 */
public class FFRTSPManual$FrameUnit{
    public int width=0;
    public int height=0;
    public int data_length=0;

    public byte[] data=null;
}
