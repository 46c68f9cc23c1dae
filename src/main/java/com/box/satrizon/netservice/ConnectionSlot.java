/*
 * Pairs one ChannelSettings with the run-time state of two TCP links: a local link on socket and
 * an external link on exSocket. Each link has its own send and receive RingBuffer, fail counter,
 * send credit and reconnect flag. The getters and setters here reach settings while holding one of
 * four read-write locks, and copySettings holds all four to return a consistent duplicate.
 * SocketPumpTask and ExSocketPumpTask find a slot by serial, drive its sockets, buffers and
 * counters, and set closedTcp or closedEx when they end. Volatile fields pass flags and counters
 * between those tasks and other threads without locks.
 */
package com.box.satrizon.netservice;

import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ConnectionSlot {
    /**
     * The pump tasks match a slot on this value, not on its position, and search for it again on
     * every pass.
     */
    public int serial;
    /**
     * Set true by SocketPumpTask once it finds this slot enabled; initialized plays the same part
     * for ExSocketPumpTask.
     */
    public volatile boolean active;
    /**
     * Set true when SocketPumpTask ends, and a task that later finds it true ends at once, so it
     * must be cleared before a new local task can drive the slot; closedEx does the same for the
     * external link.
     */
    public volatile boolean closedTcp;
    public volatile boolean initialized;
    public volatile boolean closedEx;

    /**
     * Reached through the accessors below and copySettings, each under the lock the class comment
     * assigns to the field.
     */
    public ChannelSettings settings;
    /**
     * addressLock guards label and boxId. flagLock guards host, port, enabled, retryEnabled,
     * ready, entries and enabledSlots. listLock guards mode, flagJ, compressed, serverEntries and
     * serverEnabledSlots. portLock guards exHost, exPort, logging, verbose, externalEntries and externalEnabledSlots.
     * A new accessor must use the lock its field's other accessors use, whatever the lock's name
     * suggests.
     */
    public ReadWriteLock addressLock;
    public ReadWriteLock flagLock;
    public ReadWriteLock listLock;
    public ReadWriteLock portLock;

    public volatile long lastLocalActivity;
    public volatile long lastServerActivity;
    public volatile long lastExternalActivity;
    /**
     * Raised by SocketPumpTask on each failed connect and on each send made with no credit left,
     * and reset to 0 by any successful receive; exFailCount does the same for the external link.
     */
    public volatile int failCount;
    /**
     * Lowered by 3 on a failed connect only while it is 0 or more, so 1 becomes -2 and later
     * failures leave that value alone. Each sent packet spends one unit, and a send made at 0 or
     * below resets it to 0.
     */
    public volatile int sendCredit;
    public volatile int exFailCount;
    public volatile int exSendCredit;

    public volatile int localStep;
    public volatile int serverStep;
    public volatile int externalStep;
    /**
     * Replaced by a fresh Socket whenever it is closed, unconnected or reconnectRequested is set;
     * it is null while no host is configured and after a failed connect.
     */
    public Socket socket;
    /**
     * Passed to service.sendPacket on every pass that has a connected socket, and recvBuffer is
     * passed to service.receivePacket.
     */
    public RingBuffer sendBuffer;
    public RingBuffer recvBuffer;
    /**
     * Setting this makes SocketPumpTask close and reopen socket on its next pass; the flag is
     * cleared only after a connect succeeds.
     */
    public volatile boolean reconnectRequested;
    public Socket exSocket;
    public RingBuffer exSendBuffer;
    public RingBuffer exRecvBuffer;
    /**
     * Does the same job as reconnectRequested, for exSocket and ExSocketPumpTask.
     */
    public volatile boolean exReconnectRequested;
    public volatile int localIdleCount;
    public volatile int serverIdleCount;
    public volatile int externalIdleCount;
    public volatile int localQueryThrottle;
    public volatile int serverQueryThrottle;
    public volatile int externalQueryThrottle;

    /**
     * The token a local box's ECHO is answered with. No other value is known for local boxes, so
     * it is the 51492 that the server and external boxes get.
     */
    public int getEchoToken() {
        return 51492;
    }

    /**
     * Starts with fresh default ChannelSettings, no sockets and zeroed counters, and gives each
     * link a 3931-byte send buffer and a 15721-byte receive buffer.
     */
    public ConnectionSlot(int serial) {
        this.serial = serial;
        this.active = false;
        this.closedTcp = false;
        this.initialized = false;
        this.closedEx = false;

        this.settings = new ChannelSettings();
        this.addressLock = new ReentrantReadWriteLock();
        this.flagLock = new ReentrantReadWriteLock();
        this.listLock = new ReentrantReadWriteLock();
        this.portLock = new ReentrantReadWriteLock();
        this.lastLocalActivity = 0;
        this.lastServerActivity = 0;
        this.lastExternalActivity = 0;
        this.failCount = 0;
        this.sendCredit = 0;
        this.exFailCount = 0;
        this.exSendCredit = 0;
        this.localStep = 0;
        this.serverStep = 0;
        this.externalStep = 0;
        this.socket = null;
        this.sendBuffer = new RingBuffer(3931);
        this.recvBuffer = new RingBuffer(15721);
        this.reconnectRequested = false;
        this.exSocket = null;
        this.exSendBuffer = new RingBuffer(3931);
        this.exRecvBuffer = new RingBuffer(15721);
        this.exReconnectRequested = false;
    }

    /**
     * Stores the given settings object itself rather than a copy, so changes made through the
     * caller's reference are not guarded by this slot's locks; everything else matches the other
     * constructor.
     */
    public ConnectionSlot(int serial, ChannelSettings settings) {
        this.serial = serial;
        this.active = false;
        this.closedTcp = false;
        this.initialized = false;
        this.closedEx = false;

        this.settings = settings;
        this.addressLock = new ReentrantReadWriteLock();
        this.flagLock = new ReentrantReadWriteLock();
        this.listLock = new ReentrantReadWriteLock();
        this.portLock = new ReentrantReadWriteLock();
        this.lastLocalActivity = 0;
        this.lastServerActivity = 0;
        this.lastExternalActivity = 0;
        this.failCount = 0;
        this.sendCredit = 0;
        this.exFailCount = 0;
        this.exSendCredit = 0;
        this.localStep = 0;
        this.serverStep = 0;
        this.externalStep = 0;
        this.socket = null;
        this.sendBuffer = new RingBuffer(3931);
        this.recvBuffer = new RingBuffer(15721);
        this.reconnectRequested = false;
        this.exSocket = null;
        this.exSendBuffer = new RingBuffer(3931);
        this.exRecvBuffer = new RingBuffer(15721);
        this.exReconnectRequested = false;
    }

    /**
     * Holds every read lock, in the order addressLock, flagLock, listLock, portLock, and releases
     * them in reverse, so no setter can change any field in the middle of the copy. Code that
     * takes several of these locks should keep the same order. A null settings is caught and makes
     * the result null.
     */
    public ChannelSettings copySettings() {
        ChannelSettings result = null;
        addressLock.readLock().lock();
        flagLock.readLock().lock();
        listLock.readLock().lock();
        portLock.readLock().lock();
        try {
            result = this.settings.copy();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        portLock.readLock().unlock();
        listLock.readLock().unlock();
        flagLock.readLock().unlock();
        addressLock.readLock().unlock();
        return result;
    }

    public void setMode(byte mode) {
        this.listLock.writeLock().lock();
        this.settings.mode = mode;
        this.listLock.writeLock().unlock();
    }

    public void setPort(int port) {
        this.flagLock.writeLock().lock();
        this.settings.port = port;
        this.flagLock.writeLock().unlock();
    }

    public void setBoxId(long time) {
        this.addressLock.writeLock().lock();
        this.settings.boxId = time;
        this.addressLock.writeLock().unlock();
    }

    public void setLabel(String label) {
        this.addressLock.writeLock().lock();
        this.settings.label = label;
        this.addressLock.writeLock().unlock();
    }

    /**
     * Stores the list by reference, not as a copy, so the caller should not change it afterwards;
     * setServerEntries, setExternalEntries and the slot-array setters behave the same way.
     */
    public void setEntries(ArrayList entries) {
        this.flagLock.writeLock().lock();
        this.settings.entries = entries;
        this.flagLock.writeLock().unlock();
    }

    public void setEnabled(boolean enabled) {
        this.flagLock.writeLock().lock();
        this.settings.enabled = enabled;
        this.flagLock.writeLock().unlock();
    }

    /**
     * The array is stored by reference; an array whose length is not 310 is padded with false or
     * cut to 310 when ChannelSettings.copy duplicates it.
     */
    public void setEnabledSlots(boolean[] enabledSlots) {
        this.flagLock.writeLock().lock();
        this.settings.enabledSlots = enabledSlots;
        this.flagLock.writeLock().unlock();
    }

    public String getLabel() {
        String result;
        this.addressLock.readLock().lock();
        result = this.settings.label;
        this.addressLock.readLock().unlock();
        return result;
    }

    public void setExPort(int exPort) {
        this.portLock.writeLock().lock();
        this.settings.exPort = exPort;
        this.portLock.writeLock().unlock();
    }

    public void setHost(String host) {
        this.flagLock.writeLock().lock();
        this.settings.host = host;
        this.flagLock.writeLock().unlock();
    }

    public void setServerEntries(ArrayList serverEntries) {
        this.listLock.writeLock().lock();
        this.settings.serverEntries = serverEntries;
        this.listLock.writeLock().unlock();
    }

    public void setRetryEnabled(boolean retryEnabled) {
        this.flagLock.writeLock().lock();
        this.settings.retryEnabled = retryEnabled;
        this.flagLock.writeLock().unlock();
    }

    public void setServerEnabledSlots(boolean[] serverEnabledSlots) {
        this.listLock.writeLock().lock();
        this.settings.serverEnabledSlots = serverEnabledSlots;
        this.listLock.writeLock().unlock();
    }

    public long getBoxId() {
        long result = 0;
        this.addressLock.readLock().lock();
        result = this.settings.boxId;
        this.addressLock.readLock().unlock();
        return result;
    }

    public void setExHost(String exHost) {
        this.portLock.writeLock().lock();
        this.settings.exHost = exHost;
        this.portLock.writeLock().unlock();
    }

    public void setExternalEntries(ArrayList externalEntries) {
        this.portLock.writeLock().lock();
        this.settings.externalEntries = externalEntries;
        this.portLock.writeLock().unlock();
    }

    public void setReady(boolean ready) {
        this.flagLock.writeLock().lock();
        this.settings.ready = ready;
        this.flagLock.writeLock().unlock();
    }

    public void setExternalEnabledSlots(boolean[] externalEnabledSlots) {
        this.portLock.writeLock().lock();
        this.settings.externalEnabledSlots = externalEnabledSlots;
        this.portLock.writeLock().unlock();
    }

    public String getHost() {
        String result;
        this.flagLock.readLock().lock();
        result = this.settings.host;
        this.flagLock.readLock().unlock();
        return result;
    }

    public void setFlagJ(boolean flagJ) {
        this.listLock.writeLock().lock();
        this.settings.flagJ = flagJ;
        this.listLock.writeLock().unlock();
    }

    public int getPort() {
        int result = 0;
        this.flagLock.readLock().lock();
        result = this.settings.port;
        this.flagLock.readLock().unlock();
        return result;
    }

    public void setCompressed(boolean compressed) {
        this.listLock.writeLock().lock();
        this.settings.compressed = compressed;
        this.listLock.writeLock().unlock();
    }

    public void setLogging(boolean logging) {
        this.portLock.writeLock().lock();
        this.settings.logging = logging;
        this.portLock.writeLock().unlock();
    }

    public boolean isEnabled() {
        boolean result = false;
        this.flagLock.readLock().lock();
        result = this.settings.enabled;
        this.flagLock.readLock().unlock();
        return result;
    }

    public void setVerbose(boolean verbose) {
        this.portLock.writeLock().lock();
        this.settings.verbose = verbose;
        this.portLock.writeLock().unlock();
    }

    public boolean isRetryEnabled() {
        boolean result = false;
        this.flagLock.readLock().lock();
        result = this.settings.retryEnabled;
        this.flagLock.readLock().unlock();
        return result;
    }

    public boolean isReady() {
        boolean result = false;
        this.flagLock.readLock().lock();
        result = this.settings.ready;
        this.flagLock.readLock().unlock();
        return result;
    }

    @SuppressWarnings("unchecked")
    public ArrayList getEntries() {
        ArrayList result = null;
        this.flagLock.readLock().lock();
        // Returns a shallow clone: the list is new, so adding to or removing from it does not
        // touch the stored list, but its elements are the same DeviceRecord objects the settings
        // hold.
        result = (ArrayList) this.settings.entries.clone();
        this.flagLock.readLock().unlock();
        return result;
    }

    public boolean isFlagJ() {
        boolean result = false;
        this.listLock.readLock().lock();
        result = this.settings.flagJ;
        this.listLock.readLock().unlock();
        return result;
    }

    public boolean isCompressed() {
        boolean result = false;
        this.listLock.readLock().lock();
        result = this.settings.compressed;
        this.listLock.readLock().unlock();
        return result;
    }

    public byte getMode() {
        byte result = 0;
        this.listLock.readLock().lock();
        result = this.settings.mode;
        this.listLock.readLock().unlock();
        return result;
    }

    @SuppressWarnings("unchecked")
    public ArrayList getServerEntries() {
        ArrayList result = null;
        this.listLock.readLock().lock();
        // Returns the same kind of shallow clone as getEntries, taken under listLock.
        result = (ArrayList) this.settings.serverEntries.clone();
        this.listLock.readLock().unlock();
        return result;
    }

    public String getExHost() {
        String result = null;
        this.portLock.readLock().lock();
        result = this.settings.exHost;
        this.portLock.readLock().unlock();
        return result;
    }

    public int getExPort() {
        int result = 0;
        this.portLock.readLock().lock();
        result = this.settings.exPort;
        this.portLock.readLock().unlock();
        return result;
    }

    public boolean isLogging() {
        boolean result = false;
        this.portLock.readLock().lock();
        result = this.settings.logging;
        this.portLock.readLock().unlock();
        return result;
    }

    public boolean isVerbose() {
        boolean result = false;
        this.portLock.readLock().lock();
        result = this.settings.verbose;
        this.portLock.readLock().unlock();
        return result;
    }

    @SuppressWarnings("unchecked")
    public ArrayList getExternalEntries() {
        ArrayList result = null;
        this.portLock.readLock().lock();
        // Returns the same kind of shallow clone, taken under portLock.
        result = (ArrayList) this.settings.externalEntries.clone();
        this.portLock.readLock().unlock();
        return result;
    }
}
