/*
 * Holds shared constants and a debug flag, plus a lookup from a bytes-per-frame value to a buffer
 * size in bytes.
 */
package com.velrevia.system;

public class HiSystemValue {
    public final static String testuid = "AAAA-000477-ZTLUH";
    public static boolean DEBUG_MODE = true;
    public final static int TIME_OUT=200;
    /**
     * Unlisted inputs fall to the default; for example 1920 gives 1024 * 1024 = 1048576, while
     * 1000 gives 1024 * 1800 = 1843200.
     */
    public static int Max_getbufsize(int bytespreframe)
    {
        switch (bytespreframe) {
            case 640:
                return 1024 * 400;
            case 704:
                return 1024 * 400;
            case 800:
                return 1024 * 600;
            case 1920:
                return 1024 * 1024;
            case 2304:
                return 1024 * 1536;
            case 2560:
                return 1024 * 2048;
            default:
                return 1024 * 1800;
        }
    }
}
