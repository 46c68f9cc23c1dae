package com.box.satrizon.iotshome;

/**
 * Pending switch state of a device, kept until the next device update arrives.
 */
class DeviceState {

    /**
     * The icon index.
     */
    public int iconIndex;

    /**
     * The switch on.
     */
    public boolean switchOn;

    /**
     * The device id.
     */
    public long deviceId;

    /**
     * Compared with serialLow, and deviceId with serialHigh. Both must match for an entry to be
     * found.
     */
    public long subId;

    final ActivityUserSmartplugList owner;

    DeviceState(ActivityUserSmartplugList p) {
        this.owner = p;
    }

}
