/*
 * Stores the last state sent for one light, keyed by deviceId and subId. LightToggleListener fills
 * these fields after each toggle, copying a DeviceRecord's serialHigh, serialLow, icon index and
 * both on flags.
 */
package com.box.satrizon.iotshome;

//---------------------------------------------------------------------------------------------
class LightRecord
{   final ActivityUserLightCtrlList owner;

    public long deviceId;
    public long subId;
    public int level;
    public boolean primaryOn;
    public boolean secondaryOn;

    //-----------------------------------------------------------------------------------------
    LightRecord( ActivityUserLightCtrlList owner)
    {   this.owner = owner;
    }
    //-----------------------------------------------------------------------------------------
}
//---------------------------------------------------------------------------------------------
