package com.box.satrizon.netservice;

import com.box.satrizon.utility.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;

/**
 * Thread_UDPRecv: opens the service's UDP socket on any local port (boxes answer the search to its
 * sender) and appends every datagram to udpRecvBuffer for UdpDiscoveryTask. Broadcast is allowed
 * only while no "udp" host is set. The socket is closed when the thread ends. Runs only in mode 2.
 */
class LocalCommandTask implements Runnable {
    final CSTBNetService service;

    LocalCommandTask(CSTBNetService service) {
        this.service = service;
    }

    @Override
    public void run() {
        byte[] data = new byte[262 * 4];
        DatagramPacket packet = new DatagramPacket(data, data.length);
        DatagramSocket socket = null;
        while (!Thread.interrupted() && !service.stopping && service.offlineMode == 2) {
            try {
                if (socket == null || socket.isClosed()) {
                    socket = new DatagramSocket();
                    socket.setSoTimeout(200);
                    socket.setBroadcast(CSTBNetService.hostSetting("udp", null) == null);
                    service.udpSocket = socket;
                }
                packet.setLength(data.length);
                socket.receive(packet);
                if (!service.udpRecvBuffer.wouldOverflow(packet.getLength())) {
                    FrameIo.appendBytes(data, service.udpRecvBuffer, packet.getLength());
                }
            } catch (SocketTimeoutException e) {
                // nothing received; check the flags again
            } catch (IOException e) {
                Logger.error("CSTBNetService", "UDP Recv Fail:" + e.getMessage());
                if (socket != null) socket.close();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    break;
                }
            }
        }
        service.udpSocket = null;
        if (socket != null) socket.close();
    }
}
