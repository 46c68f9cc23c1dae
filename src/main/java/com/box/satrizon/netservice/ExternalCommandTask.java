package com.box.satrizon.netservice;

import com.box.satrizon.utility.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Thread_TCPProc_server: keeps serverSocket connected to the cloud server (serverIp, port setting
 * "server", 5170) and moves serverSendBuffer out and serverRecvBuffer in, as SocketPumpTask does for
 * a box. doorbellCount is the link's send credit and serverFailCount its failure count; serverReady
 * marks a failed send so that the state loop drops the session. serverResetPending or a changed
 * serverIp closes the socket for a new connect, and a new connect starts a state cycle, which logs
 * in. Ends in modes 0 and 1 and closes the socket.
 */
class ExternalCommandTask implements Runnable {
    final CSTBNetService service;

    ExternalCommandTask(CSTBNetService service) {
        this.service = service;
    }

    private void closeSocket() {
        Socket socket = service.serverSocket;
        service.serverSocket = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        byte[] inBuf = new byte[262 * 8];
        byte[] outBuf = new byte[262];
        String host = null;
        while (!Thread.interrupted() && !service.stopping) {
            try {
                Thread.sleep(5, 5000);
            } catch (InterruptedException e) {
                break;
            }
            if (service.stopping || service.offlineMode == 0 || service.offlineMode == 1) break;
            Socket socket = service.serverSocket;
            boolean reset = service.serverResetPending;
            service.serverResetPending = false;
            if (socket != null && (reset || socket.isClosed() || !socket.isConnected() || host == null || !host.equals(service.serverIp))) {
                closeSocket();
                socket = null;
                Logger.log("CSTBNetService", "Server Socket Reset");
            }
            if (socket == null) {
                host = service.serverIp;
                if (host == null || host.equals("")) continue;
                int port = CSTBNetService.portSetting("server", 5170);
                socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(host, port), 2000);
                } catch (IOException e) {
                    if (service.doorbellCount >= 0) service.doorbellCount -= 3;
                    service.serverFailCount++;
                    Logger.log("CSTBNetService", "Server Connected Fail(" + host + ":" + port + "):" + service.serverFailCount);
                    try {
                        socket.close();
                        Thread.sleep(1000);
                    } catch (IOException | InterruptedException e1) {
                        break;
                    }
                    continue;
                }
                outBuf[0] = 0;
                service.serverSocket = socket;
                service.serverReady = false;
                service.serverLoggedIn = false;
                service.requestServerSearch();
                Logger.log("CSTBNetService", "Server Socket Connect OK(" + host + ":" + port + ")");
            }
            int sendLen = service.sendPacket(socket, service.serverSendBuffer, outBuf);
            if (sendLen > 0) {
                if (service.doorbellCount > 0) {
                    service.doorbellCount--;
                } else {
                    service.doorbellCount = 0;
                    service.serverFailCount++;
                }
            } else if (sendLen < 0) {
                service.serverReady = true;
            }
            if (service.receivePacket(socket, service.serverRecvBuffer, inBuf) > 0) service.serverFailCount = 0;
        }
        closeSocket();
    }
}
