/*
 * Drives the service's connection state machine: each pass sleeps 40 ms, runs one step chosen by
 * service.state, then starts or interrupts thirteen worker threads to match local flags. State 0
 * probes the network and sets offlineMode and those flags. State 2 logs in, 3 registers a token, 4
 * and 5 request the box list and 7 sends echo and poll frames. States 8 to 10 judge whether each
 * stored box counts as near and broadcast the result. State 11 counts ticks in searchDue to
 * schedule these steps, 12 waits offline, and 13 prunes idle slots before returning to state 0.
 */
package com.box.satrizon.netservice;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.box.satrizon.connection.DeviceRecord;
import com.box.satrizon.netservice.auth.BoxInfo;
import com.box.satrizon.netservice.auth.GpsLocator;
import com.box.satrizon.netservice.auth.ServerInfo;
import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds only the back-reference to the service. The per-thread run flags are locals of run(), so
 * they last for one call and start as false if run() is called again.
 */
class ServerStateLoop implements Runnable {
    private static final String TAG = "CSTBNetService";

    /**
     * Every state, counter, socket and worker thread this loop reads or changes is a field of this
     * service, shared with the worker threads it starts.
     */
    final CSTBNetService service;

    ServerStateLoop(CSTBNetService service) {
        this.service = service;
    }

    /**
     * Loops until the thread is interrupted or service.stopping is set. Each pass sleeps 40 ms,
     * runs one case of the state switch, then reconciles the worker threads with the flags
     * declared below.
     */
    @Override
    public void run() {
        // Starts the tick counter from zero, so the first timer pass in state 11 or 12 counts from
        // the beginning.
        service.searchDue = 0;
        // There is one run flag per worker thread, and they change only in state 0. Until that
        // state runs, all are false, so the reconciliation at the end of each pass interrupts any
        // of those threads still alive.
        boolean procExternal = false;
        boolean procLocal = false;
        boolean procServer = false;
        boolean procUdp = false;
        boolean stateExternal = false;
        boolean stateLocal = false;
        boolean stateServer = false;
        // remembers a connected server socket that must be reset once state 13 is reached
        boolean serverSock = false;
        boolean tcpServerProc = false;
        boolean udpRecv = false;
        boolean udpSend = false;
        boolean udpSearch = false;
        boolean tcpExternalProc = false;
        boolean tcpClientProc = false;
        // Both the interrupt status and service.stopping are checked, so another thread can end
        // the loop either way.
        while (!Thread.interrupted() && !this.service.stopping) {
            try {
                // This sleep is the tick for the counters below. searchDue rises by one per pass
                // through state 11 or 12, so 250 ticks last at least 10 seconds.
                Thread.sleep(40L);
            } catch (InterruptedException e) {
                // Restores the interrupt status that the exception cleared, so
                // Thread.interrupted() on the next line sees it and the loop returns.
                Thread.currentThread().interrupt();
            }
            // Checked again after the sleep, so a stop requested during it ends the loop before
            // another step runs. Thread.interrupted() also clears the status it reads.
            if (this.service.stopping || Thread.interrupted()) {
                return;
            }

            // Most cases assign the next state before doing their work, so an early break still
            // leaves the machine moving forward.
            switch (this.service.state) {
                // Global init clears the timer and every run flag. It then picks offlineMode, the
                // next state and the flags from the active network types.
                case 0: {
                    Logger.info(TAG, "<Server Global Init>");
                    service.searchDue = 0;
                    this.service.mainLoopStartTime = System.currentTimeMillis();
                    stateServer = false;
                    stateLocal = false;
                    stateExternal = false;
                    procUdp = false;
                    procServer = false;
                    procLocal = false;
                    procExternal = false;
                    udpSearch = false;
                    udpSend = false;
                    udpRecv = false;
                    tcpServerProc = false;
                    tcpClientProc = false;
                    tcpExternalProc = false;
                    // gState is a bit mask. Zero means no network; bit value 1 is tested before
                    // bit value 2 and wins when both are set.
                    int gState = NetworkUtils.getActiveNetworkTypes(this.service.getApplicationContext());
                    // No network: offlineMode becomes 0, error 1 is reported with the current
                    // dutyMode and no slot, and every slot is switched off. State 8 then
                    // broadcasts code 2 and hands over to 11, which sends offlineMode 0 on to the
                    // offline wait in 12.
                    if (gState == 0) {
                        this.service.offlineMode = 0;
                        this.service.connectCount = 0;
                        Logger.error(TAG, "E_NONETWORK:gState init");
                        this.service.sendNodeError(1, this.service.dutyMode, null);
                        if (this.service.getNodeCount() > 0) {
                            // Slots are changed only through their setters here and the list is
                            // not resized, so the read lock is enough.
                            this.service.nodeLock.readLock().lock();
                            for (ConnectionSlot iNode2 : (CopyOnWriteArrayList<ConnectionSlot>) this.service.nodeList) {
                                iNode2.setEnabled(false);
                                iNode2.setRetryEnabled(false);
                                iNode2.setReady(false);
                                iNode2.setFlagJ(false);
                                iNode2.setCompressed(false);
                                iNode2.setVerbose(false);
                                iNode2.setLogging(false);
                            }
                            this.service.nodeLock.readLock().unlock();
                        }
                        // 65535 is at least 5, so the next visit to state 13 skips its retry wait
                        // and prunes slots at once.
                        this.service.retryCount = 65535;
                        this.service.state = 8;
                        break;
                    }
                    // First network bit: connectCount is raised to at least 2. The Wi-Fi name then
                    // decides between setup mode and full mode.
                    if ((gState & 1) > 0) {
                        if (this.service.connectCount < 2) {
                            this.service.connectCount = 2;
                        }
                        // An SSID with this prefix selects offlineMode 1. Only the setup slot
                        // stays enabled, and the machine goes straight to the timer in state 11.
                        if (NetworkUtils.getWifiSsid(this.service.getApplicationContext()).startsWith("SIOTSetting_")) {
                            this.service.offlineMode = 1;
                            this.service.state = 11;
                            boolean found = false;
                            if (this.service.getNodeCount() > 0) {
                                this.service.nodeLock.readLock().lock();
                                for (ConnectionSlot iNode : (CopyOnWriteArrayList<ConnectionSlot>) this.service.nodeList) {
                                    // The setup slot is the one with box id 1 whose host equals
                                    // what hostSetting returns for setup. Every other slot is
                                    // disabled by the setters below.
                                    if (iNode.getBoxId() == 1L && iNode.getHost().equals(CSTBNetService.hostSetting("setup", "10.10.8.254"))) {
                                        // A setup slot marked closedTcp has active and closedTcp
                                        // cleared before it is enabled again.
                                        if (iNode.closedTcp) {
                                            iNode.active = false;
                                            iNode.closedTcp = false;
                                        }
                                        iNode.setEnabled(true);
                                        iNode.setRetryEnabled(true);
                                        iNode.setReady(true);
                                        found = true;
                                        // Skips the disabling block for the setup slot. The loop
                                        // goes on, so the remaining slots are still disabled and
                                        // any further match is enabled the same way.
                                        continue;
                                    }
                                    iNode.setEnabled(false);
                                    iNode.setRetryEnabled(false);
                                    iNode.setReady(false);
                                    iNode.setFlagJ(false);
                                    iNode.setCompressed(false);
                                    iNode.setVerbose(false);
                                    iNode.setLogging(false);
                                }
                                this.service.nodeLock.readLock().unlock();
                            }
                            // When no setup slot exists yet, one is made with the next node id,
                            // box id 1 and the setup host and port, then appended under the write
                            // lock.
                            if (!found) {
                                CSTBNetService cSTBNetService = this.service;
                                // nextNodeId is read and advanced in two separate steps on the
                                // service; the new slot takes the value read before the increment.
                                int nodeId = cSTBNetService.nextNodeId;
                                cSTBNetService.nextNodeId = nodeId + 1;
                                ConnectionSlot iNode = new ConnectionSlot(nodeId);
                                iNode.setBoxId(1L);
                                iNode.setHost(CSTBNetService.hostSetting("setup", "10.10.8.254"));
                                iNode.setPort(CSTBNetService.portSetting("setup", 5010));
                                iNode.setEnabled(true);
                                iNode.setRetryEnabled(true);
                                iNode.setReady(true);
                                this.service.nodeLock.writeLock().lock();
                                this.service.nodeList.add(iNode);
                                this.service.nodeLock.writeLock().unlock();
                            }
                            // Setup mode keeps only the TCP client thread and the local processing
                            // thread running. The other eleven flags stay false from the reset
                            // above.
                            tcpClientProc = true;
                            procLocal = true;
                            break;
                        }
                        // Full mode sets offlineMode 2 and next state 1. Every slot already marked
                        // ready is dropped before all thirteen threads are started.
                        this.service.offlineMode = 2;
                        this.service.state = 1;
                        int nodeCount = this.service.getNodeCount();
                        if (nodeCount > 0) {
                            // Indices are collected under the read lock and removed afterwards
                            // under the write lock, so no removal happens while the list is being
                            // read.
                            List<Integer> active = new ArrayList<>();
                            this.service.nodeLock.readLock().lock();
                            // Walking from the last index down makes the collected list
                            // descending, so each removal leaves the remaining indices valid. For
                            // example, [5, 2] removes index 5 first, and index 2 still points at
                            // the same slot.
                            for (int i3 = nodeCount - 1; i3 >= 0; i3--) {
                                ConnectionSlot iNode = (ConnectionSlot) this.service.nodeList.get(i3);
                                if (iNode != null && iNode.isReady()) {
                                    active.add(Integer.valueOf(i3));
                                }
                            }
                            this.service.nodeLock.readLock().unlock();
                            if (active.size() > 0) {
                                this.service.nodeLock.writeLock().lock();
                                for (Integer index : active) {
                                    // intValue() selects remove(int), which removes by position;
                                    // passing the Integer itself would remove by value instead.
                                    this.service.nodeList.remove(index.intValue());
                                }
                                this.service.nodeLock.writeLock().unlock();
                            }
                        }
                        // offlineMode 2 is the only mode that sets all thirteen flags.
                        tcpExternalProc = true;
                        tcpClientProc = true;
                        tcpServerProc = true;
                        udpRecv = true;
                        udpSend = true;
                        udpSearch = true;
                        procExternal = true;
                        procLocal = true;
                        procServer = true;
                        procUdp = true;
                        stateExternal = true;
                        stateLocal = true;
                        stateServer = true;
                        break;
                    }
                    // Without the first bit, every slot is disabled and retry is switched off. In
                    // dutyMode 1, the slot whose box id matches the duty node is remembered for an
                    // error report.
                    ConnectionSlot localNode = null;
                    int nodeCount = this.service.getNodeCount();
                    if (nodeCount > 0) {
                        this.service.nodeLock.readLock().lock();
                        for (int i = nodeCount - 1; i >= 0; i--) {
                            ConnectionSlot iNode = (ConnectionSlot) this.service.nodeList.get(i);
                            if (iNode != null) {
                                iNode.setEnabled(false);
                                iNode.setRetryEnabled(false);
                                // A slot belongs to the duty node when its getBoxId() equals the
                                // duty node's deviceId.
                                if (this.service.dutyMode == 1 && this.service.dutyNode != null && this.service.dutyNode.boxId == iNode.getBoxId()) {
                                    localNode = iNode;
                                }
                            }
                        }
                        this.service.nodeLock.readLock().unlock();
                    }
                    // Reports error 2 with dutyMode 1 and a copy of the duty slot's settings. When
                    // several slots match, the lowest index wins, because the walk runs downward
                    // and each match overwrites the last.
                    if (localNode != null) {
                        Logger.error(TAG, "E_NOCONNECT:gState init local");
                        this.service.sendNodeError(2, 1, localNode.copySettings());
                    }
                    // Second network bit alone: offlineMode 3, connectCount at least 1, next state
                    // 2 for login, and only the six external and server threads run.
                    if ((gState & 2) > 0) {
                        if (this.service.connectCount < 1) {
                            this.service.connectCount = 1;
                        }
                        this.service.offlineMode = 3;
                        this.service.state = 2;
                        tcpExternalProc = true;
                        tcpServerProc = true;
                        procExternal = true;
                        procServer = true;
                        stateExternal = true;
                        stateServer = true;
                    }
                    // A nonzero gState with neither tested bit leaves state at 0 and all flags
                    // false, so the init repeats on the next tick.
                    break;
                }
                // Dispatches by offlineMode: setup goes to the timer, modes 2 and 3 go to login,
                // and anything else goes to the offline wait.
                case 1:
                    switch (this.service.offlineMode) {
                        case 1:
                            this.service.state = 11;
                            break;
                        case 2:
                            this.service.state = 2;
                            break;
                        case 3:
                            this.service.state = 2;
                            break;
                        default:
                            this.service.state = 12;
                            break;
                    }
                    break;
                // Login step. Setup mode returns to the timer. Modes 2 and 3 default to state 4
                // and move to 3 only when a login frame is built.
                case 2:
                    switch (this.service.offlineMode) {
                        case 1:
                            this.service.state = 11;
                            break;
                        case 2:
                        case 3:
                            this.service.state = 4;
                            // Already logged in: nothing is sent, and state 4 handles the box list
                            // next.
                            if (this.service.serverLoggedIn) {
                                break;
                            }
                            // No login is tried while the socket is missing, closed or
                            // unconnected. State 4 then sees serverLoggedIn false and moves on to
                            // the echo step in 7.
                            if (this.service.serverSocket != null && !this.service.serverSocket.isClosed() && this.service.serverSocket.isConnected()) {
                                String username = this.service.prefs.getString("SERVER_NAME", "");
                                String password = this.service.prefs.getString("SERVER_PASSWORD", "");
                                // An empty stored server name skips login; the password may be
                                // empty.
                                if (!username.equals("")) {
                                    FrameBlock blockFrame = new FrameBlock();
                                    blockFrame.sequence = (byte) 64;
                                    KeyBlockB blockKey = new KeyBlockB();
                                    blockKey.sessionId = 4L;
                                    // Arrays.copyOf cuts the name to 48 bytes and the password to
                                    // 128, zero-padding shorter ones. getBytes uses the platform
                                    // default charset.
                                    blockKey.keyA = Arrays.copyOf(username.getBytes(), 48);
                                    blockKey.keyB = Arrays.copyOf(password.getBytes(), 128);
                                    // The third key field carries the login identity supplied by
                                    // the service.
                                    blockKey.keyC = this.service.getLoginIdentity();
                                    blockFrame.payload = blockKey.toBytes();
                                    blockFrame.subtype = -8;
                                    // The log line is written only when the send succeeds and
                                    // verbose is on. The move to state 3 below does not depend on
                                    // the send result.
                                    if (this.service.sendToServer(2, blockFrame.toBytes(), -1) && this.service.verbose) {
                                        Logger.info(TAG, "(Server) server Login");
                                    }
                                    this.service.state = 3;
                                }
                            }
                            break;
                        default:
                            this.service.state = 12;
                            break;
                    }
                    break;
                // Registers the notification token with the server after a login frame, then
                // continues to state 4.
                case 3: {
                    this.service.state = 4;
                    String boxName = this.service.prefs.getString("SERVER_NAME", "");
                    String gcmToken = this.service.prefs.getString("starizonGCMNotifyID", "");
                    // Both the stored server name and the notification token must be non-empty;
                    // otherwise nothing is sent.
                    if (!boxName.equals("") && !gcmToken.equals("")) {
                        byte[] tokenBytes = gcmToken.getBytes();
                        int tokenLen = tokenBytes.length;
                        FrameBlock blockFrame2 = new FrameBlock();
                        blockFrame2.sequence = (byte) 136;
                        SignedBlock blockToken = new SignedBlock();
                        // The name is cut or zero-padded to 48 bytes and the token to 180 bytes.
                        blockToken.headerKey = Arrays.copyOf(boxName.getBytes(), 48);
                        blockToken.payload = Arrays.copyOf(tokenBytes, 180);
                        // flagA is the full token length cast to a byte, taken before the payload
                        // is cut to 180 bytes; a 100-byte token gives 100.
                        blockToken.flagA = (byte) tokenLen;
                        blockToken.flagB = 0;
                        blockToken.size = 0;
                        blockToken.flagC = 1;
                        blockFrame2.payload = blockToken.toBytes();
                        blockFrame2.subtype = -23;
                        if (this.service.sendToServer(2, blockFrame2.toBytes(), -1) && this.service.verbose) {
                            Logger.info(TAG, "(Server)server Token");
                        }
                    }
                    break;
                }
                // Box-list step. State 5 comes from the timer at SEARCH + 1, NOTIFY + 1 or GLOBAL
                // + 1 and returns to 11. State 4 comes from the login chain and moves on to 6 or
                // 7.
                case 4:
                case 5: {
                    boolean mainFlag = false;
                    // mainFlag records that this pass came from the timer. The assignments to 6
                    // and 7 below are then skipped, so in modes 2 and 3 the state stays 11.
                    if (this.service.state == 5) {
                        this.service.state = 11;
                        mainFlag = true;
                    }
                    switch (this.service.offlineMode) {
                        case 1:
                            this.service.state = 11;
                            break;
                        case 2:
                        case 3:
                            // Without a login, no box list is requested; from state 4 the machine
                            // goes on to the echo step in 7.
                            if (!this.service.serverLoggedIn) {
                                if (!mainFlag) {
                                    this.service.state = 7;
                                }
                                break;
                            }
                            // Logged in: state 4 goes on to 6. The request below still depends on
                            // a connected socket and the 15 s spacing.
                            if (!mainFlag) {
                                this.service.state = 6;
                            }
                            if (this.service.serverSocket != null && !this.service.serverSocket.isClosed() && this.service.serverSocket.isConnected()) {
                                long tick = System.currentTimeMillis();
                                // The box list request goes out at most once every 15 s, timed
                                // with stateTime.
                                if (tick - this.service.stateTime >= 15000L) {
                                    this.service.stateTime = tick;
                                    // An empty server name skips the request even though stateTime
                                    // has already been advanced, so the next try waits another 15
                                    // s.
                                    String boxNameB = this.service.prefs.getString("SERVER_NAME", "");
                                    String boxPass = this.service.prefs.getString("SERVER_PASSWORD", "");
                                    if (!boxNameB.equals("")) {
                                        FrameBlock blockFrame3 = new FrameBlock();
                                        blockFrame3.sequence = (byte) 114;
                                        // The key block carries the name and password zero-padded
                                        // or cut to 48 and 128 bytes, as in the login frame, but
                                        // with sessionId 2 and no identity field.
                                        KeyBlockA blockKey2 = new KeyBlockA();
                                        blockKey2.sessionId = 2L;
                                        blockKey2.keyA = Arrays.copyOf(boxNameB.getBytes(), 48);
                                        blockKey2.keyB = Arrays.copyOf(boxPass.getBytes(), 128);
                                        blockFrame3.payload = blockKey2.toBytes();
                                        blockFrame3.subtype = -72;
                                        // The send result is not checked and stateTime was already
                                        // updated, so a failed send is only retried 15 s later.
                                        this.service.sendToServer(2, blockFrame3.toBytes(), -1);
                                        if (this.service.verbose) {
                                            Logger.info(TAG, "(Server)Get-Box-List");
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            this.service.state = 12;
                            break;
                    }
                    break;
                }
                // Setup and offline modes leave for 11 or 12 and clear searchDue. Modes 2 and 3 go
                // to the echo step in 7 whether or not they are logged in.
                case 6:
                    switch (this.service.offlineMode) {
                        case 1:
                            this.service.state = 11;
                            this.service.searchDue = 0;
                            break;
                        case 2:
                        case 3:
                            this.service.state = 7;
                            if (!this.service.serverLoggedIn) {
                                break;
                            }
                            if (this.service.serverSocket != null && !this.service.serverSocket.isClosed() && !this.service.serverSocket.isConnected()) {
                            }
                            break;
                        default:
                            this.service.state = 12;
                            this.service.searchDue = 0;
                            break;
                    }
                    break;
                // Echo step: on a connected server socket it sends an echo and a camera-hash poll,
                // then continues to the near check in 8. Setup and offline modes leave with
                // searchDue cleared.
                case 7:
                    switch (this.service.offlineMode) {
                        case 1:
                            this.service.state = 11;
                            this.service.searchDue = 0;
                            break;
                        case 2:
                        case 3: {
                            this.service.state = 8;
                            try {
                                // A missing, closed or unconnected socket clears echoMissCount and
                                // sends nothing. A NullPointerException during these checks is
                                // treated the same way.
                                if (this.service.serverSocket == null || this.service.serverSocket.isClosed() || !this.service.serverSocket.isConnected()) {
                                    this.service.echoMissCount = 0;
                                    break;
                                }
                            } catch (NullPointerException e3) {
                                e3.printStackTrace();
                                this.service.echoMissCount = 0;
                                break;
                            }
                            // echoMissCount grows by one per echo sent. Once it exceeds 4, after
                            // five sends with no clearing in between, the server socket is reset
                            // instead of echoing and the counter starts again from 0.
                            if (this.service.echoMissCount > 4) {
                                this.service.resetServerSocket(0);
                                this.service.echoMissCount = 0;
                                break;
                            }
                            // The echo frame is built from sequence and subtype alone and goes out
                            // via toBytes().
                            FrameBlock blockECHO = new FrameBlock();
                            blockECHO.sequence = (byte) 4;
                            blockECHO.subtype = (byte) 0;
                            if (this.service.sendToServer(2, blockECHO.toBytes(), -1)) {
                                this.service.echoMissCount++;
                                if (this.service.verbose) {
                                    Logger.info(TAG, "(Server) server ECHO");
                                }
                            }
                            // The poll frame is sent as a fixed 262-byte array filled by writeTo,
                            // unlike the echo, which sends toBytes() as it is. The poll goes out
                            // even when the echo send failed.
                            FrameBlock blockPoll = new FrameBlock();
                            blockPoll.channel = (byte) 0;
                            blockPoll.sequence = (byte) -66;
                            blockPoll.subtype = (byte) 0;
                            byte[] data = new byte[262];
                            blockPoll.writeTo(data);
                            if (this.service.sendToServer(2, data, -1) && this.service.verbose) {
                                Logger.info(TAG, "(Server)Get-Available-Cam-Hash");
                            }
                            break;
                        }
                        default:
                            this.service.state = 12;
                            this.service.searchDue = 0;
                            break;
                    }
                    break;
                // Near check. Both entries move on to the timer in 11. State 8 comes from the echo
                // step or the no-network init; state 9 comes from the timer itself.
                case 8:
                case 9: {
                    // Only entry through state 8 clears searchDue. Entry through 9 keeps the
                    // count, so the timer resumes where it was.
                    if (this.service.state == 8) {
                        this.service.searchDue = 0;
                    }
                    this.service.state = 11;
                    // Setup and offline modes only broadcast code 2, with no slot or record.
                    if (this.service.offlineMode != 2 && this.service.offlineMode != 3) {
                        this.service.broadcastDevice(null, 0, null, 2);
                        break;
                    }
                    // With notifyForeground set, the near check is replaced by the foreground
                    // Wi-Fi refresh in state 10.
                    if (this.service.notifyForeground) {
                        this.service.state = 10;
                        break;
                    }
                    // When the device is neither on Wi-Fi nor connected, code 2 is broadcast and
                    // no box is checked.
                    boolean isWifi = NetworkUtils.isOnWifi(this.service.getApplicationContext());
                    boolean isNet = NetworkUtils.isConnectedToNetwork(this.service.getApplicationContext());
                    if (!isWifi && !isNet) {
                        this.service.broadcastDevice(null, 0, null, 2);
                        break;
                    }
                    // Loads stored boxes with both arguments 0. A null or empty result falls
                    // through to the code 2 broadcast at the end of this case.
                    BoxInfo[] deviceList = this.service.deviceStore.loadDevicesByBoxAndKit(0L, 0L);
                    if (deviceList != null && deviceList.length > 0) {
                        List<BoxInfo> validDevices = new ArrayList<>();
                        for (BoxInfo d : deviceList) {
                            // Only boxes whose extraFlag has bit value 1 set take part in the
                            // check.
                            if ((d.extraFlag & 1L) > 0L) {
                                validDevices.add(d);
                            }
                        }
                        // No qualifying box: code 2 is broadcast, and the UDP searcher is stopped
                        // when Wi-Fi search is in use.
                        if (validDevices.isEmpty()) {
                            this.service.broadcastDevice(null, 0, null, 2);
                            if (this.service.useWifiSearch) {
                                this.service.udpSearcher.stop();
                            }
                            break;
                        }
                        // The searcher is started before the boxes are checked, so its coordinates
                        // can serve the GPS test below.
                        if (this.service.useWifiSearch) {
                            this.service.udpSearcher.start();
                        }
                        List<ScanResult> iWifi_node;
                        // A Wi-Fi scan is requested only on the first search while on Wi-Fi.
                        // getScanResults returns the latest results the system holds, which may
                        // predate the scan just requested. Otherwise the list stays null and the
                        // Wi-Fi test is skipped.
                        if (this.service.firstSearch && isWifi) {
                            WifiManager iWifiMgr = (WifiManager) this.service.getSystemService("wifi");
                            iWifiMgr.startScan();
                            iWifi_node = iWifiMgr.getScanResults();
                            // An empty scan ends the whole check with code 2 instead of judging
                            // each box without Wi-Fi.
                            if (iWifi_node.size() <= 0) {
                                this.service.broadcastDevice(null, 0, null, 2);
                                break;
                            }
                        } else {
                            iWifi_node = null;
                        }
                        // Each box is judged on its own and broadcast with code 0 or 1. Code 1
                        // also covers boxes with no slot or no matching record.
                        for (BoxInfo box : validDevices) {
                            ConnectionSlot matchedSlot = null;
                            // The read lock is held only while the list is scanned; the slot found
                            // is used after the lock is released.
                            this.service.nodeLock.readLock().lock();
                            for (int i = 0; i < this.service.nodeList.size(); i++) {
                                ConnectionSlot iNode = (ConnectionSlot) this.service.nodeList.get(i);
                                // A box belongs to the first slot whose getBoxId() equals its
                                // serialHigh.
                                if (iNode.getBoxId() == box.boxMac) {
                                    matchedSlot = iNode;
                                    break;
                                }
                            }
                            this.service.nodeLock.readLock().unlock();
                            // No slot for this box: a record holding only the box's boxMac and
                            // kitMac is broadcast with code 1 and no slot.
                            if (matchedSlot == null) {
                                DeviceRecord noTarget = new DeviceRecord();
                                noTarget.serialHigh = box.boxMac;
                                noTarget.serialLow = box.kitMac;
                                this.service.broadcastDevice(null, 0, noTarget, 1);
                                Logger.info(TAG, "clear NEAR signal" + ":LiveList No Target");
                                continue;
                            }
                            // viaTarget becomes the first matching record, and viaTarget2 tells
                            // which list held it; it stays 0 when none matches.
                            DeviceRecord viaTarget = null;
                            int viaTarget2 = 0;
                            // Entry lists are searched in a fixed order: entries, then externalEntries,
                            // then serverEntries. viaTarget2 records which list matched as 1, 3 or 2.
                            // Only the listed serial codes, together with the box's serialLow,
                            // count.
                            if (0 == 0 && matchedSlot.isEnabled() && matchedSlot.isRetryEnabled()) {
                                for (DeviceRecord candidate : (ArrayList<DeviceRecord>) matchedSlot.getEntries()) {
                                    if ((candidate.serialCode == 17 || candidate.serialCode == 29 || candidate.serialCode == 302 || candidate.serialCode == 305 || candidate.serialCode == 308) && candidate.serialLow == box.kitMac) {
                                        viaTarget2 = 1;
                                        viaTarget = candidate;
                                        break;
                                    }
                                }
                            }
                            // External entries are searched only when the slot is both logging and
                            // verbose.
                            if (viaTarget == null && matchedSlot.isLogging() && matchedSlot.isVerbose()) {
                                for (DeviceRecord candidate2 : (ArrayList<DeviceRecord>) matchedSlot.getExternalEntries()) {
                                    if ((candidate2.serialCode == 17 || candidate2.serialCode == 29 || candidate2.serialCode == 302 || candidate2.serialCode == 305 || candidate2.serialCode == 308) && candidate2.serialLow == box.kitMac) {
                                        viaTarget2 = 3;
                                        viaTarget = candidate2;
                                        break;
                                    }
                                }
                            }
                            // Server entries are searched only when flagJ is set on the slot.
                            if (viaTarget == null && matchedSlot.isFlagJ()) {
                                for (DeviceRecord iLocal_node2 : (ArrayList<DeviceRecord>) matchedSlot.getServerEntries()) {
                                    if ((iLocal_node2.serialCode == 17 || iLocal_node2.serialCode == 29 || iLocal_node2.serialCode == 302 || iLocal_node2.serialCode == 305 || iLocal_node2.serialCode == 308) && iLocal_node2.serialLow == box.kitMac) {
                                        viaTarget2 = 2;
                                        viaTarget = iLocal_node2;
                                        break;
                                    }
                                }
                            }
                            // No record of a listed kind for this kit: a bare record with boxMac
                            // and kitMac is broadcast with code 1.
                            if (viaTarget == null) {
                                DeviceRecord noKind = new DeviceRecord();
                                noKind.serialHigh = box.boxMac;
                                noKind.serialLow = box.kitMac;
                                this.service.broadcastDevice(null, 0, noKind, 1);
                                Logger.info(TAG, "clear NEAR signal" + ":Target No Kind");
                                continue;
                            }
                            // Nearness is tried by Wi-Fi, then by cell identifiers, then by GPS.
                            // Each later test runs only while the earlier ones have not found the
                            // box near.
                            boolean near = false;
                            ServerInfo serverinfo;
                            // The Wi-Fi test needs the first search, Wi-Fi, non-empty wifiRecords
                            // and a scan list. The ServerInfo is looked up by the slot's box id
                            // and may be null.
                            if (this.service.firstSearch && isWifi && !this.service.wifiRecords.isEmpty() && iWifi_node != null) {
                                serverinfo = (ServerInfo) this.service.wifiRecords.get(Long.valueOf(matchedSlot.getBoxId()));
                                int iLocal = this.service.refreshNearbyWifi(serverinfo, iWifi_node);
                                // A positive refreshNearbyWifi result counts as near; it is logged
                                // as Self when 1 and as Neighbor for any larger value.
                                if (iLocal > 0) {
                                    near = true;
                                    if (iLocal == 1) {
                                        Logger.info(TAG, "send NEAR Signal" + ":Self");
                                    } else {
                                        Logger.info(TAG, "send NEAR Signal" + ":Neighbor");
                                    }
                                }
                            } else {
                                serverinfo = null;
                            }
                            // The cell test also runs only on the first search. It compares the
                            // current cell identifiers with the tags stored in the box's
                            // ServerInfo and ignores empty tags.
                            if (this.service.firstSearch && !near && (isWifi || isNet)) {
                                List<String> tag_list = NetworkUtils.getCellIdentifiers(this.service.getApplicationContext());
                                if (!tag_list.isEmpty()) {
                                    // wifiRecords is keyed by the slot's getBoxId(). serverinfo
                                    // is still unread here when the Wi-Fi check was skipped.
                                    if (serverinfo == null) {
                                        serverinfo = (ServerInfo) this.service.wifiRecords.get(Long.valueOf(matchedSlot.getBoxId()));
                                    }
                                    if (serverinfo != null) {
                                        // The inner break leaves the tag loop, and the check below
                                        // then leaves the identifier loop, so the first equal pair
                                        // ends the search.
                                        for (String strTmp : tag_list) {
                                            for (String strTagName : serverinfo.tags) {
                                                if (!strTagName.equals("") && strTagName.equals(strTmp)) {
                                                    near = true;
                                                    break;
                                                }
                                            }
                                            if (near) {
                                                Logger.info(TAG, "send NEAR Signal" + ":Cell");
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // The GPS test needs Wi-Fi search on and nothing found near yet.
                            if (this.service.useWifiSearch && !near) {
                                double myX = this.service.udpSearcher.getX();
                                double myY = this.service.udpSearcher.getY();
                                // A pair of 0.0, 0.0 on either side is taken as no position and
                                // skips the distance check.
                                if ((viaTarget.latitude != 0.0 || viaTarget.longitude != 0.0) && (myX != 0.0 || myY != 0.0)) {
                                    // The searcher's X is passed in the latitude position and Y in
                                    // the longitude position; the log prints longitude first for
                                    // both points, so it shows them in the same order.
                                    double distance = GpsLocator.getDistance(viaTarget.latitude, viaTarget.longitude, myX, myY);
                                    Logger.info(TAG, "GPS NEAR data:(" + viaTarget.longitude + "," + viaTarget.latitude + ")->(" + myY + "," + myX + ") dist=" + distance);
                                    // A distance of at most 0.008, in whatever unit getDistance
                                    // returns, counts as near.
                                    if (distance <= 0.008) {
                                        near = true;
                                    }
                                }
                                if (near) {
                                    Logger.info(TAG, "send NEAR Signal" + ":GPS");
                                }
                            }
                            // Code 0 marks the box near and code 1 not near. Both pass the slot,
                            // the list number and the matched record.
                            if (near) {
                                this.service.broadcastDevice(matchedSlot, viaTarget2, viaTarget, 0);
                                continue;
                            }
                            this.service.broadcastDevice(matchedSlot, viaTarget2, viaTarget, 1);
                            Logger.info(TAG, "clear NEAR Signal" + ":Target No Near");
                        }
                        break;
                    }
                    // Reached when no boxes are stored or none could be loaded.
                    this.service.broadcastDevice(null, 0, null, 2);
                    break;
                }
                // Foreground Wi-Fi refresh: it runs only in modes 2 and 3 with notifyForeground
                // set, and every path hands back to the timer.
                case 10:
                    this.service.state = 11;
                    if (this.service.offlineMode != 2 && this.service.offlineMode != 3) {
                        break;
                    }
                    if (!this.service.notifyForeground) {
                        break;
                    }
                    // searchDue is 0 when state 8 led here, since 8 clears it. Entry from the
                    // timer through state 9 leaves it nonzero and skips the refresh.
                    if (this.service.searchDue != 0) {
                        break;
                    }
                    // Needs Wi-Fi, stored Wi-Fi records and Wi-Fi switched on. A null or empty
                    // scan list ends the step.
                    if (NetworkUtils.isOnWifi(this.service.getApplicationContext())) {
                        if (this.service.wifiRecords.isEmpty()) {
                            break;
                        }
                        WifiManager iWifiMgr_2 = (WifiManager) this.service.getSystemService("wifi");
                        if (!iWifiMgr_2.isWifiEnabled()) {
                            break;
                        }
                        // As in the near check, the results read right after startScan may be from
                        // an earlier scan.
                        iWifiMgr_2.startScan();
                        List<ScanResult> iWifi_list2 = iWifiMgr_2.getScanResults();
                        if (iWifi_list2 != null) {
                            if (iWifi_list2.size() <= 0) {
                                break;
                            }
                            this.service.nodeLock.readLock().lock();
                            // Only slots with a non-empty label are refreshed, each against the
                            // ServerInfo keyed by its box id. The refresh result is not used here.
                            for (ConnectionSlot iNode : (CopyOnWriteArrayList<ConnectionSlot>) this.service.nodeList) {
                                if (!iNode.getLabel().equals("")) {
                                    ServerInfo iLocal_node3 = (ServerInfo) this.service.wifiRecords.get(Long.valueOf(iNode.getBoxId()));
                                    if (iLocal_node3 != null) {
                                        this.service.refreshNearbyWifi(iLocal_node3, iWifi_list2);
                                    }
                                }
                            }
                            this.service.nodeLock.readLock().unlock();
                        }
                    }
                    break;
                // Timer state. Each pass adds one to searchDue and, at fixed counts, hands off to
                // the near check, the box-list step or the reset in 13.
                case 11: {
                    // Offline mode has no timer: searchDue is cleared and the offline wait in 12
                    // takes over.
                    if (this.service.offlineMode == 0) {
                        this.service.searchDue = 0;
                        this.service.state = 12;
                        break;
                    }
                    // A cycle lasts period ticks: 800 with a duty node and 1200 without.
                    int period = 800;
                    if (this.service.dutyNode == null) {
                        period = 1200;
                    }
                    // The three check points split the cycle into quarters. With period 800 they
                    // fall at 200, 400 and 600; with 1200 at 300, 600 and 900.
                    int SEARCH = period / 4;
                    int NOTIFY = SEARCH * 2;
                    int GLOBAL = SEARCH * 3;
                    // A negative searchDue jumps past period, so the cycle ends on this very pass.
                    // Otherwise the count rises by one and stops at Integer.MAX_VALUE rather than
                    // wrapping.
                    if (this.service.searchDue < 0) {
                        this.service.searchDue = period + 1;
                    } else if (this.service.searchDue < Integer.MAX_VALUE) {
                        this.service.searchDue++;
                    }
                    // retry_flag lets a session reset go ahead without serverReady. It is set once
                    // serverFailCount reaches 5 without a duty node, or exceeds 20 with one.
                    boolean retry_flag = false;
                    if (this.service.dutyNode == null) {
                        if (this.service.serverFailCount >= 5) {
                            retry_flag = true;
                        }
                    } else if (this.service.serverFailCount > 20) {
                        retry_flag = true;
                    }
                    // End of cycle: searchDue returns to 0 and state 13 comes next, whether or not
                    // the server session is reset below.
                    if (this.service.searchDue > period) {
                        this.service.searchDue = 0;
                        this.service.state = 13;
                        // Without a duty node, a widget update is sent at most once every 300 s,
                        // timed with lastSearchTime.
                        if (this.service.dutyNode == null) {
                            long wpresent = System.currentTimeMillis();
                            if (wpresent - this.service.lastSearchTime > 300000L) {
                                this.service.lastSearchTime = wpresent;
                                this.service.sendWidgetUpdate();
                                Logger.info(TAG, "Send RS Widget Update");
                            }
                        }
                        // The server session is reset only when serverReady is set or retry_flag
                        // allows it.
                        if (!this.service.serverReady && !retry_flag) {
                            break;
                        }
                        // Clearing the login, the counters and both frame buffers makes the next
                        // login start from scratch.
                        this.service.serverLoggedIn = false;
                        this.service.serverFailCount = 0;
                        this.service.echoMissCount = 0;
                        this.service.doorbellCount = 0;
                        FrameIo.clear(this.service.serverRecvBuffer);
                        FrameIo.clear(this.service.serverSendBuffer);
                        try {
                            // A connected socket is remembered in serverSock so that state 13 can
                            // flag it for reset. A NullPointerException during the check leaves
                            // serverSock unchanged.
                            if (this.service.serverSocket != null && !this.service.serverSocket.isClosed() && this.service.serverSocket.isConnected()) {
                                serverSock = true;
                            }
                        } catch (NullPointerException e4) {
                            e4.printStackTrace();
                        }
                        int nodeCount = this.service.getNodeCount();
                        boolean timeout = false;
                        // In dutyMode 2, each slot matching the duty node gets a timeout error
                        // with its settings. Every slot with flagJ set has flagJ and compression
                        // cleared.
                        for (int i = 0; i < nodeCount; i++) {
                            ConnectionSlot iNode = this.service.getNode(i);
                            if (iNode != null) {
                                if (this.service.dutyMode == 2 && this.service.dutyNode != null && this.service.dutyNode.boxId == iNode.getBoxId()) {
                                    Logger.error(TAG, "E_TIMEOUT:gState connect");
                                    this.service.sendNodeError(3, 2, iNode.copySettings());
                                    timeout = true;
                                }
                                if (iNode.isFlagJ()) {
                                    iNode.setCompressed(false);
                                    iNode.setFlagJ(false);
                                }
                            }
                        }
                        // In dutyMode 2 with no matching slot, a timeout is still reported, with
                        // empty settings.
                        if (this.service.dutyMode == 2 && !timeout) {
                            ChannelSettings err = new ChannelSettings();
                            Logger.error(TAG, "E_TIMEOUT:gState connect2");
                            this.service.sendNodeError(3, 2, err);
                        }
                        break;
                    }
                    // One tick into a cycle the external search starts, except in setup mode;
                    // offline mode never reaches this point.
                    if (this.service.searchDue == 1) {
                        if (this.service.offlineMode != 0 && this.service.offlineMode != 1) {
                            this.service.startExternalSearch();
                        }
                    } else if ((this.service.searchDue & 16) == 16 && (this.service.serverReady || retry_flag)) {
                        // Without a duty node and with a connected socket, the cycle is cut short:
                        // searchDue returns to 0, state 13 follows and the socket is marked for
                        // reset.
                        if (this.service.dutyNode == null && this.service.serverSocket != null && !this.service.serverSocket.isClosed() && this.service.serverSocket.isConnected()) {
                            this.service.searchDue = 0;
                            this.service.state = 13;
                            serverSock = true;
                        }
                        this.service.serverLoggedIn = false;
                        this.service.serverFailCount = 0;
                        this.service.echoMissCount = 0;
                        this.service.doorbellCount = 0;
                        FrameIo.clear(this.service.serverRecvBuffer);
                        FrameIo.clear(this.service.serverSendBuffer);
                        int nodeCount = this.service.getNodeCount();
                        boolean timeout = false;
                        for (int i = 0; i < nodeCount; i++) {
                            ConnectionSlot iNode = this.service.getNode(i);
                            if (iNode != null) {
                                if (this.service.dutyMode == 2 && this.service.dutyNode != null && this.service.dutyNode.boxId == iNode.getBoxId()) {
                                    Logger.error(TAG, "E_TIMEOUT:gState connect3");
                                    this.service.sendNodeError(3, 2, iNode.copySettings());
                                    timeout = true;
                                }
                                if (iNode.isFlagJ()) {
                                    iNode.setCompressed(false);
                                    iNode.setFlagJ(false);
                                }
                            }
                        }
                        // The empty-settings timeout here also requires a duty node, which the
                        // end-of-cycle branch does not check.
                        if (this.service.dutyMode == 2 && this.service.dutyNode != null && !timeout) {
                            ChannelSettings err = new ChannelSettings();
                            Logger.error(TAG, "E_TIMEOUT:gState connect4");
                            this.service.sendNodeError(3, 2, err);
                        }
                    }
                    // On every hundredth tick an echo is sent on a connected socket, with the same
                    // five-send reset as in state 7. This includes tick 0 when the branch above
                    // has just cleared the count.
                    if (this.service.searchDue % 100 == 0) {
                        boolean echo_flag = true;
                        try {
                            if (this.service.serverSocket == null || this.service.serverSocket.isClosed() || !this.service.serverSocket.isConnected()) {
                                this.service.echoMissCount = 0;
                                echo_flag = false;
                            }
                        } catch (NullPointerException e5) {
                            e5.printStackTrace();
                            this.service.echoMissCount = 0;
                            echo_flag = false;
                        }
                        if (this.service.echoMissCount > 4) {
                            this.service.resetServerSocket(0);
                            echo_flag = false;
                            this.service.echoMissCount = 0;
                        }
                        if (echo_flag) {
                            FrameBlock blockECHO2 = new FrameBlock();
                            blockECHO2.sequence = (byte) 4;
                            blockECHO2.subtype = (byte) 0;
                            if (this.service.sendToServer(2, blockECHO2.toBytes(), -1)) {
                                this.service.echoMissCount++;
                                if (this.service.verbose) {
                                    Logger.info(TAG, "(Server) server ECHO1");
                                }
                            }
                        }
                    }
                    // At SEARCH, NOTIFY and GLOBAL, the near check in state 9 runs next. State 9
                    // returns to 11 without counting, so the next timer pass reaches the count
                    // plus one.
                    if (this.service.searchDue == SEARCH || this.service.searchDue == NOTIFY || this.service.searchDue == GLOBAL) {
                        this.service.state = 9;
                    }
                    // At SEARCH + 1, NOTIFY + 1 or GLOBAL + 1, the box-list step in state 5 runs
                    // and returns. With period 800: tick 200 goes to 9 and back to 11, tick 201
                    // goes to 5 and back to 11, and counting resumes at 202.
                    if (this.service.searchDue != SEARCH + 1 && this.service.searchDue != NOTIFY + 1 && this.service.searchDue != GLOBAL + 1) {
                        break;
                    }
                    this.service.state = 5;
                    break;
                }
                // Offline wait: counts ticks up to 250 and disables all slots on the first tick
                // and again on timeout. It then moves to 13 for cleanup.
                case 12:
                    // A connected server socket is remembered even while offline, so state 13
                    // marks it for reset.
                    if (this.service.serverSocket != null && !this.service.serverSocket.isClosed() && this.service.serverSocket.isConnected()) {
                        serverSock = true;
                    }
                    // Unlike state 11, a negative count restarts at 0 here, so the tick 1 disable
                    // happens on the following pass.
                    if (this.service.searchDue < 0) {
                        this.service.searchDue = 0;
                    } else if (this.service.searchDue < Integer.MAX_VALUE) {
                        this.service.searchDue++;
                    }
                    // Tick 1 disables every slot, clearing the enabled, retry, ready, flagJ and
                    // compression settings, but leaves verbose and logging as they were.
                    if (this.service.searchDue == 1) {
                        if (this.service.getNodeCount() > 0) {
                            this.service.nodeLock.readLock().lock();
                            for (ConnectionSlot iNode3 : (CopyOnWriteArrayList<ConnectionSlot>) this.service.nodeList) {
                                iNode3.setEnabled(false);
                                iNode3.setRetryEnabled(false);
                                iNode3.setReady(false);
                                iNode3.setFlagJ(false);
                                iNode3.setCompressed(false);
                            }
                            this.service.nodeLock.readLock().unlock();
                        }
                        break;
                    }
                    // After 250 ticks, at least 10 seconds, the slots are disabled again and the
                    // count restarts. retryCount 65535 then makes state 13 prune at once.
                    if (this.service.searchDue > 250) {
                        this.service.searchDue = 0;
                        if (this.service.getNodeCount() > 0) {
                            this.service.nodeLock.readLock().lock();
                            for (ConnectionSlot iNode4 : (CopyOnWriteArrayList<ConnectionSlot>) this.service.nodeList) {
                                iNode4.setEnabled(false);
                                iNode4.setRetryEnabled(false);
                                iNode4.setReady(false);
                                iNode4.setFlagJ(false);
                                iNode4.setCompressed(false);
                            }
                            this.service.nodeLock.readLock().unlock();
                        }
                        this.service.retryCount = 65535;
                        this.service.state = 13;
                    }
                    break;
                // Cleanup and restart: the next state is always 0. Slot pruning runs only on every
                // sixth visit, unless retryCount was forced high.
                case 13: {
                    this.service.state = 0;
                    // retryCount counts skipped visits. Starting from 0, visits one to five raise
                    // it to 5, and the sixth prunes and clears it; a forced 65535 prunes on the
                    // first visit.
                    if (this.service.retryCount < 5) {
                        this.service.retryCount++;
                        break;
                    }
                    this.service.retryCount = 0;
                    int nodeCount = this.service.getNodeCount();
                    if (nodeCount > 0) {
                        List<Integer> active2 = new ArrayList<>();
                        this.service.nodeLock.readLock().lock();
                        for (int i4 = nodeCount - 1; i4 >= 0; i4--) {
                            ConnectionSlot iNode = (ConnectionSlot) this.service.nodeList.get(i4);
                            // A slot is pruned only when it is disabled, not ready, without flagJ
                            // and not logging. Both of its sockets are closed and cleared before
                            // its index is noted.
                            if (iNode != null && !iNode.isEnabled() && !iNode.isReady() && !iNode.isFlagJ() && !iNode.isLogging()) {
                                if (iNode.socket != null && !iNode.socket.isClosed()) {
                                    try {
                                        iNode.socket.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (NullPointerException e6) {
                                        e6.printStackTrace();
                                    }
                                }
                                // The reference is cleared even when closing threw an exception.
                                iNode.socket = null;
                                if (iNode.exSocket != null && !iNode.exSocket.isClosed()) {
                                    try {
                                        iNode.exSocket.close();
                                    } catch (IOException e2) {
                                        e2.printStackTrace();
                                    } catch (NullPointerException e7) {
                                        e7.printStackTrace();
                                    }
                                }
                                iNode.exSocket = null;
                                active2.add(Integer.valueOf(i4));
                            }
                        }
                        this.service.nodeLock.readLock().unlock();
                        // Pruned slots are removed by position under the write lock, highest index
                        // first, as collected.
                        if (active2.size() > 0) {
                            this.service.nodeLock.writeLock().lock();
                            for (Integer index : active2) {
                                this.service.nodeList.remove(index.intValue());
                            }
                            this.service.nodeLock.writeLock().unlock();
                        }
                    }
                    // serverSock persists across the skipped visits and is consumed only here, by
                    // asking the service to reset the server socket.
                    if (serverSock) {
                        this.service.serverResetPending = true;
                        serverSock = false;
                        Logger.info(TAG, "GSTATE:server socket reset");
                    }
                    break;
                }
                default:
                    break;
            }
            // A stop seen after the step skips the thread reconciliation, so no worker is started
            // once stopping is set.
            if (this.service.stopping) {
                return;
            }
            // Each flag below keeps one worker alive. While the flag is true, a missing or
            // finished thread is replaced by a new one on every pass; while it is false, a live
            // thread is interrupted. Interrupting only requests a stop, and the field keeps the
            // thread object. stateServer is set in offlineModes 2 and 3.
            if (stateServer) {
                if (this.service.udpThread == null || !this.service.udpThread.isAlive()) {
                    this.service.udpThread = new Thread(this.service.pollRunnable, "Thread_state_server");
                    this.service.udpThread.start();
                }
            } else if (this.service.udpThread != null && this.service.udpThread.isAlive()) {
                this.service.udpThread.interrupt();
            }
            // stateLocal is set only in offlineMode 2.
            if (stateLocal) {
                if (this.service.localRecvThread == null || !this.service.localRecvThread.isAlive()) {
                    this.service.localRecvThread = new Thread(this.service.reconnectRunnable, "Thread_state_local");
                    this.service.localRecvThread.start();
                }
            } else if (this.service.localRecvThread != null && this.service.localRecvThread.isAlive()) {
                this.service.localRecvThread.interrupt();
            }
            // stateExternal is set in offlineModes 2 and 3.
            if (stateExternal) {
                if (this.service.localSendThread == null || !this.service.localSendThread.isAlive()) {
                    this.service.localSendThread = new Thread(this.service.loginRunnable, "Thread_state_external");
                    this.service.localSendThread.start();
                }
            } else if (this.service.localSendThread != null && this.service.localSendThread.isAlive()) {
                this.service.localSendThread.interrupt();
            }
            // procUdp is set only in offlineMode 2.
            if (procUdp) {
                if (this.service.serverRecvThread == null || !this.service.serverRecvThread.isAlive()) {
                    this.service.serverRecvThread = new Thread(this.service.scanRunnable, "Thread_proc_udp");
                    this.service.serverRecvThread.start();
                }
            } else if (this.service.serverRecvThread != null && this.service.serverRecvThread.isAlive()) {
                this.service.serverRecvThread.interrupt();
            }
            // procServer is set in offlineModes 2 and 3.
            if (procServer) {
                if (this.service.serverSendThread == null || !this.service.serverSendThread.isAlive()) {
                    this.service.serverSendThread = new Thread(this.service.serverPollRunnable, "Thread_proc_server");
                    this.service.serverSendThread.start();
                }
            } else if (this.service.serverSendThread != null && this.service.serverSendThread.isAlive()) {
                this.service.serverSendThread.interrupt();
            }
            // procLocal is set in setup mode and in offlineMode 2.
            if (procLocal) {
                if (this.service.serverPollThread == null || !this.service.serverPollThread.isAlive()) {
                    this.service.serverPollThread = new Thread(this.service.externalRunnable, "Thread_proc_local");
                    this.service.serverPollThread.start();
                }
            } else if (this.service.serverPollThread != null && this.service.serverPollThread.isAlive()) {
                this.service.serverPollThread.interrupt();
            }
            // procExternal is set in offlineModes 2 and 3.
            if (procExternal) {
                if (this.service.externalRecvThread == null || !this.service.externalRecvThread.isAlive()) {
                    this.service.externalRecvThread = new Thread(this.service.serviceRunnable, "Thread_proc_external");
                    this.service.externalRecvThread.start();
                }
            } else if (this.service.externalRecvThread != null && this.service.externalRecvThread.isAlive()) {
                this.service.externalRecvThread.interrupt();
            }
            // udpSearch, udpSend and udpRecv are set only in offlineMode 2.
            if (udpSearch) {
                if (this.service.externalSendThread == null || !this.service.externalSendThread.isAlive()) {
                    this.service.externalSendThread = new Thread(this.service.localSendRunnable, "Thread_UDPSearch");
                    this.service.externalSendThread.start();
                }
            } else if (this.service.externalSendThread != null && this.service.externalSendThread.isAlive()) {
                this.service.externalSendThread.interrupt();
            }
            if (udpSend) {
                if (this.service.localPollThread == null || !this.service.localPollThread.isAlive()) {
                    this.service.localPollThread = new Thread(this.service.localPollRunnable, "Thread_UDPSend");
                    this.service.localPollThread.start();
                }
            } else if (this.service.localPollThread != null && this.service.localPollThread.isAlive()) {
                this.service.localPollThread.interrupt();
            }
            if (udpRecv) {
                if (this.service.localNotifyThread == null || !this.service.localNotifyThread.isAlive()) {
                    this.service.localNotifyThread = new Thread(this.service.localNotifyRunnable, "Thread_UDPRecv");
                    this.service.localNotifyThread.start();
                }
            } else if (this.service.localNotifyThread != null && this.service.localNotifyThread.isAlive()) {
                this.service.localNotifyThread.interrupt();
            }
            // tcpServerProc is set in offlineModes 2 and 3.
            if (tcpServerProc) {
                if (this.service.localCmdThread == null || !this.service.localCmdThread.isAlive()) {
                    this.service.localCmdThread = new Thread(this.service.localCmdRunnable, "Thread_TCPProc_server");
                    this.service.localCmdThread.start();
                }
            } else if (this.service.localCmdThread != null && this.service.localCmdThread.isAlive()) {
                this.service.localCmdThread.interrupt();
            }
            // tcpClientProc is set in setup mode and in offlineMode 2; apart from procLocal's
            // thread, it is the only one kept in setup mode.
            if (tcpClientProc) {
                if (this.service.externalCmdThread == null || !this.service.externalCmdThread.isAlive()) {
                    this.service.externalCmdThread = new Thread(this.service.serviceSubRunnable, "Thread_TCPClientProc");
                    this.service.externalCmdThread.start();
                }
            } else if (this.service.externalCmdThread != null && this.service.externalCmdThread.isAlive()) {
                this.service.externalCmdThread.interrupt();
            }
            // tcpExternalProc is set in offlineModes 2 and 3.
            if (tcpExternalProc) {
                if (this.service.doorbellThread == null || !this.service.doorbellThread.isAlive()) {
                    this.service.doorbellThread = new Thread(this.service.serverCheckRunnable, "Thread_TCPExternalProc");
                    this.service.doorbellThread.start();
                }
            } else if (this.service.doorbellThread != null && this.service.doorbellThread.isAlive()) {
                this.service.doorbellThread.interrupt();
            }
        }
    }
}
