package com.box.satrizon.netservice;

import com.box.satrizon.netservice.auth.BoxInfo;
import com.box.satrizon.netservice.auth.ConnectionConfig;

/**
 * Thread_TCPExternalSearch: loads the external boxes (tableIOTDeviceExternal) and sets up one slot
 * per box, keyed by its uuid, with its address and port and the external link on (logging), as the
 * sync request does for kind 3. Runs once per search cycle (startExternalSearch).
 */
class ExternalSearchTask implements Runnable {
    final CSTBNetService service;

    ExternalSearchTask(CSTBNetService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.stopping || service.offlineMode == 0 || service.offlineMode == 1) return;
        ConnectionConfig[] configs = service.deviceStore.loadExternalDevices();
        if (configs == null) return;
        boolean skipAuth = service.prefs.getBoolean("SERVER_SKIP_EXTERNALBOXAUTH", false);
        for (ConnectionConfig config : configs) {
            if (Thread.interrupted() || service.stopping) return;
            if (config.uuid == 0L || config.host == null || config.host.equals("") || config.port <= 0) continue;
            // the password typed for the box is its login key, which the external poll reads from the
            // box's own row (is_external = its uuid): written whenever the row's differs, so an edit
            // counts and a refused (blanked) key is tried again next cycle
            BoxInfo[] rows = service.deviceStore.loadDevices(config.uuid);
            if (config.password != null && !config.password.equals("")
                    && (rows == null || !config.password.equals(rows[0].password))) {
                BoxInfo row = rows != null ? rows[0] : new BoxInfo();
                row.boxMac = config.uuid;
                row.password = config.password;
                row.isExternal = config.uuid;
                service.deviceStore.saveDevice(row);
            }
            ConnectionSlot slot = null;
            for (int i = 0, count = service.getNodeCount(); i < count; i++) {
                ConnectionSlot node = service.getNode(i);
                if (node != null && node.getBoxId() == config.uuid) {
                    slot = node;
                    break;
                }
            }
            boolean isNew = slot == null;
            if (isNew) {
                slot = new ConnectionSlot(service.nextNodeId++);
                slot.setBoxId(config.uuid);
            }
            // a changed address makes the ex pump connect again
            if (!config.host.equals(slot.getExHost()) || config.port != slot.getExPort()) {
                slot.setExHost(config.host);
                slot.setExPort(config.port);
                slot.exReconnectRequested = true;
            }
            if (!slot.isLogging()) {
                // a slot whose ex pump has ended gets a new one
                if (slot.closedEx) {
                    slot.initialized = false;
                    slot.closedEx = false;
                }
                slot.setLogging(true);
                slot.lastExternalActivity = System.currentTimeMillis();
                slot.externalQueryThrottle = 0;
            }
            if (skipAuth) slot.setVerbose(true);
            if (isNew) {
                service.nodeLock.writeLock().lock();
                service.nodeList.add(slot);
                service.nodeLock.writeLock().unlock();
            }
        }
    }
}
