package com.box.satrizon.netservice;

import com.box.satrizon.utility.Logger;

/**
 * Thread_UDPSearch: queues a box search frame (command 1) on udpSendBuffer once a second, at most
 * 13 times. The count is externalSearchDue; the client's what 10 clears it to search again. Boxes
 * answer with command 2 (UdpDiscoveryTask). Runs only in mode 2 (Wi-Fi).
 */
class LocalSendTask implements Runnable {
    final CSTBNetService service;

    LocalSendTask(CSTBNetService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.externalSearchDue = 0;
        while (!Thread.interrupted() && !service.stopping) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
            if (service.stopping || service.offlineMode != 2) break;
            if (service.externalSearchDue >= 13 || service.udpSendBuffer.wouldOverflow(262)) continue;
            FrameBlock frame = new FrameBlock();
            frame.sequence = 1;
            frame.subtype = 0;
            FrameIo.enqueue(frame.toBytes(), service.udpSendBuffer);
            service.externalSearchDue++;
            if (service.verbose) Logger.info("CSTBNetService", "UDP Search(" + service.externalSearchDue + ")");
        }
    }
}
