package com.box.satrizon.netservice;

import com.box.satrizon.utility.Logger;
import com.box.satrizon.utility.NetworkUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Thread_UDPSend: sends the frames queued on udpSendBuffer through the service's UDP socket to the
 * search target, the Wi-Fi broadcast address or the host setting "udp", on the port setting "udp"
 * (5170). Runs only in mode 2.
 */
class LocalNotifyTask implements Runnable {
    final CSTBNetService service;

    LocalNotifyTask(CSTBNetService service) {
        this.service = service;
    }

    @Override
    public void run() {
        byte[] frame = new byte[262];
        while (!Thread.interrupted() && !service.stopping) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
            if (service.stopping || service.offlineMode != 2) break;
            DatagramSocket socket = service.udpSocket;
            if (socket == null || socket.isClosed() || !FrameIo.extractFrame(service.udpSendBuffer, frame)) continue;
            try {
                String host = CSTBNetService.hostSetting("udp", null);
                InetAddress target = host != null ? InetAddress.getByName(host)
                        : NetworkUtils.getBroadcastAddress(service.getApplicationContext());
                if (target != null) {
                    socket.send(new DatagramPacket(frame, 262, target, CSTBNetService.portSetting("udp", 5170)));
                }
            } catch (IOException e) {
                Logger.error("CSTBNetService", "UDP Send Fail:" + e.getMessage());
            }
        }
    }
}
