/*
 * Holds one row's uid and parsed camera id during the import loop.
 */
package com.box.satrizon.iotshome.utility;

class CameraListEntry
{
    final CameraListDbInitializer owner;

    public int uid;
    public long cameraId;

    CameraListEntry(CameraListDbInitializer owner)
    {
        this.owner = owner;
    }
}
