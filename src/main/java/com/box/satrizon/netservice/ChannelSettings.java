/*
 * Holds one connection slot's settings in three groups: a local host and port, a server group, and
 * an external exHost and exPort, each with its own DeviceRecord list and 310 slot flags. The
 * constructor sets empty strings, zero numbers, false flags, empty lists and every slot flag true.
 * copy builds an independent duplicate, which ConnectionSlot.copySettings returns while holding
 * all of its locks.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.connection.DeviceRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class ChannelSettings implements Serializable {
    public long boxId;
    public String label;
    public String host;
    public int port;
    public String exHost;
    public int exPort;
    public boolean enabled;
    public boolean retryEnabled;
    public boolean ready;
    public boolean flagJ;
    public boolean compressed;
    public byte mode;
    public boolean logging;
    public boolean verbose;
    public boolean[] enabledSlots;
    public boolean[] serverEnabledSlots;
    public boolean[] externalEnabledSlots;

    public ArrayList<DeviceRecord> entries;
    public ArrayList<DeviceRecord> serverEntries;
    public ArrayList<DeviceRecord> externalEntries;

    public ChannelSettings() {
        this.boxId = 0;
        this.label = "";
        this.host = "";
        this.port = 0;
        this.exHost = "";
        this.exPort = 0;
        this.enabled = false;
        this.retryEnabled = false;
        this.ready = false;
        this.flagJ = false;
        this.compressed = false;
        this.mode = 0;
        this.logging = false;
        this.verbose = false;
        // Every slot flag array has 310 entries, and copy relies on that length: an array of
        // another length put in through a setter is padded with false or cut to 310 when it is
        // copied.
        this.enabledSlots = new boolean[310];
        Arrays.fill(this.enabledSlots, true);
        this.serverEnabledSlots = new boolean[310];
        Arrays.fill(this.serverEnabledSlots, true);
        this.externalEnabledSlots = new boolean[310];
        Arrays.fill(this.externalEnabledSlots, true);
        this.entries = new ArrayList<>();
        this.serverEntries = new ArrayList<>();
        this.externalEntries = new ArrayList<>();
    }

    public ChannelSettings copy() {
        // The duplicate starts from the constructor's defaults and then takes every field from
        // this object. Strings are shared, but the three lists are new and each is filled with
        // every DeviceRecord's copy(), so adding to or removing from a duplicate's list leaves
        // this object's list unchanged.
        ChannelSettings tmp = new ChannelSettings();
        tmp.label = this.label;
        tmp.boxId = this.boxId;
        tmp.host = this.host;
        tmp.port = this.port;
        tmp.enabled = this.enabled;
        tmp.retryEnabled = this.retryEnabled;
        tmp.ready = this.ready;
        tmp.enabledSlots = Arrays.copyOf(this.enabledSlots, 310);
        tmp.entries = new ArrayList();
        for (Iterator<DeviceRecord> i = this.entries.iterator(); i.hasNext(); ) {
            tmp.entries.add(i.next().copy());
        }
        tmp.flagJ = this.flagJ;
        tmp.compressed = this.compressed;
        tmp.mode = this.mode;
        tmp.serverEnabledSlots = Arrays.copyOf(this.serverEnabledSlots, 310);
        tmp.serverEntries = new ArrayList();
        for (Iterator<DeviceRecord> i = this.serverEntries.iterator(); i.hasNext(); ) {
            tmp.serverEntries.add(i.next().copy());
        }
        tmp.exHost = this.exHost;
        tmp.exPort = this.exPort;
        tmp.logging = this.logging;
        tmp.verbose = this.verbose;
        tmp.externalEnabledSlots = Arrays.copyOf(this.externalEnabledSlots, 310);
        tmp.externalEntries = new ArrayList();
        for (Iterator<DeviceRecord> i = this.externalEntries.iterator(); i.hasNext(); ) {
            tmp.externalEntries.add(i.next().copy());
        }
        return tmp;
    }
}
