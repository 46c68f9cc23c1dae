/*
 * Row of tableCameraHiCam; a recordId of -1 means not yet stored.
 */
package com.box.satrizon.utility;

public class CameraRecord {
    public long recordId = -1;
    public long kitMac = 0L;
    public int source = 0;
    public int isHd = 0;
    public String hicamId = "";
}
