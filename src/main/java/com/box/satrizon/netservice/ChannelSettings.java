package com.box.satrizon.netservice;

import com.box.satrizon.connection.DeviceRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Configuration for one channel. Defaults are empty strings rather than null, so the pump tasks
 * treat an unset host as "no connection". Each of the three slot arrays holds 310 flags, all true.
 */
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
    public boolean[] enabledSlotsB;
    public boolean[] enabledSlotsC;

    public ArrayList<DeviceRecord> entries;
    public ArrayList<DeviceRecord> entriesB;
    public ArrayList<DeviceRecord> entriesC;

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
        this.enabledSlots = new boolean[310];
        Arrays.fill(this.enabledSlots, true);
        this.enabledSlotsB = new boolean[310];
        Arrays.fill(this.enabledSlotsB, true);
        this.enabledSlotsC = new boolean[310];
        Arrays.fill(this.enabledSlotsC, true);
        this.entries = new ArrayList<>();
        this.entriesB = new ArrayList<>();
        this.entriesC = new ArrayList<>();
    }

    /**
     * Deep copy: each list is rebuilt from its elements' copy(). Every element must therefore be a
     * DeviceRecord, or the iteration throws ClassCastException. Strings are shared, since they are
     * immutable.
     */
    public ChannelSettings copy() {
        ChannelSettings tmp = new ChannelSettings();
        tmp.label = this.label;
        tmp.boxId = this.boxId;
        tmp.host = this.host;
        tmp.port = this.port;
        tmp.enabled = this.enabled;
        tmp.retryEnabled = this.retryEnabled;
        tmp.ready = this.ready;
        // copyOf fixes the length at 310. A longer array is truncated and a shorter one is padded
        // with false.
        tmp.enabledSlots = Arrays.copyOf(this.enabledSlots, 310);
        tmp.entries = new ArrayList();
        for (Iterator<DeviceRecord> i = this.entries.iterator(); i.hasNext(); ) {
            tmp.entries.add(i.next().copy());
        }
        tmp.flagJ = this.flagJ;
        tmp.compressed = this.compressed;
        tmp.mode = this.mode;
        tmp.enabledSlotsB = Arrays.copyOf(this.enabledSlotsB, 310);
        tmp.entriesB = new ArrayList();
        for (Iterator<DeviceRecord> i = this.entriesB.iterator(); i.hasNext(); ) {
            tmp.entriesB.add(i.next().copy());
        }
        tmp.exHost = this.exHost;
        tmp.exPort = this.exPort;
        tmp.logging = this.logging;
        tmp.verbose = this.verbose;
        tmp.enabledSlotsC = Arrays.copyOf(this.enabledSlotsC, 310);
        tmp.entriesC = new ArrayList();
        for (Iterator<DeviceRecord> i = this.entriesC.iterator(); i.hasNext(); ) {
            tmp.entriesC.add(i.next().copy());
        }
        return tmp;
    }
}
