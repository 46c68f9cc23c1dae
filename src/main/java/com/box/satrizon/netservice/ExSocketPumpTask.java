/*
 * Runs one slot's external TCP link in a polling loop. About every 5 ms it finds the slot by
 * serial, opens or reopens exSocket to the slot's exHost and exPort, and passes exSendBuffer and
 * exRecvBuffer to the service's sendPacket and receivePacket. Connect failures and sends made
 * without credit raise exFailCount, and any received data resets it. The loop ends on a service
 * stop, stopRequested, an interrupt, service mode 0 or 1, a missing slot, a cleared logging flag
 * or a set closedEx; on the way out it sets closedEx and closes the socket.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

class ExSocketPumpTask implements Runnable {
    final CSTBNetService service;
    private int serial;
    /**
     * Checked at the top of each pass and again after a connect attempt, so a stop set during a
     * 2-second connect takes effect once the connect returns.
     */
    public boolean stopRequested;

    public ExSocketPumpTask(CSTBNetService service, int serial) {
        this.service = service;
        this.serial = serial;
        this.stopRequested = false;
    }

    @Override
    public void run() {
        // Scratch buffers for receivePacket (2096 bytes) and sendPacket (262 bytes), reused for
        // the whole run.
        byte[] inBuf = new byte[262 * 8];
        byte[] outBuf = new byte[262];
        int nodePos = -1;
        ConnectionSlot node = null;
        while (!Thread.interrupted() && !service.stopping && !this.stopRequested) {
            try {
                // Pauses 5 ms plus 5000 ns on each pass; re-asserting the interrupt in the catch
                // is what lets the Thread.interrupted check below end the loop.
                Thread.sleep(5, 5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (service.stopping || stopRequested)
                break;
            if (Thread.interrupted())
                break;
            // service modes 0 and 1 end this task
            if (service.offlineMode == 0 ||
                    service.offlineMode == 1)
                break;
            int size = service.getNodeCount();
            boolean found = false;
            // nodePos only labels log lines; the slot is identified by serial.
            for (int pos = 0; pos < size; pos++) {
                ConnectionSlot current = service.getNode(pos);
                if (current != null && current.serial == serial) {
                    node = current;
                    nodePos = pos;
                    found = true;
                    break;
                }
            }
            // The slot's logging flag, read under portLock, keeps this link alive, and clearing it
            // ends the task on the next pass.
            if (!found || node == null || !node.isLogging()) {
                break;
            } else {
                if (!node.initialized) {
                    node.initialized = true;
                }
                // closedEx is set when an earlier run ended, so a new task for the same slot exits
                // here unless closedEx is cleared first.
                if (node.closedEx)
                    break;
                String hostName = node.getExHost();
                int portNo = node.getExPort();
                // No external host means no link: any open socket is closed and dropped, and the
                // loop keeps polling until a host appears or the task is stopped.
                if (hostName == null || hostName.equals("")) {
                    if (node.exSocket != null && !node.exSocket.isClosed()) {
                        try {
                            node.exSocket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    node.exSocket = null;
                } else {
                    if (node.exSocket != null) {
                        if (node.exSocket.isClosed()) {
                            node.exSocket = null;
                        } else if (!node.exSocket.isConnected() || node.exReconnectRequested) {
                            try {
                                node.exSocket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            node.exSocket = null;
                        }
                    }
                    if (node.exSocket == null) {
                        node.exSocket = new Socket();
                    }
                    if (!node.exSocket.isConnected()) {
                        try {
                            SocketAddress socketAddress = new InetSocketAddress(
                                    hostName, portNo);
                            // The connect waits at most 2000 ms, and exReconnectRequested is
                            // cleared only if it succeeds.
                            node.exSocket.connect(socketAddress, 2000);
                            node.exReconnectRequested = false;
                        } catch (UnknownHostException e) {
                            node.exSocket = null;
                            // The credit drops by 3 only while it is 0 or more, so 2 becomes -1
                            // and later failures leave a negative value alone; the socket is
                            // dropped so the next pass starts over.
                            if (node.exSendCredit >= 0)
                                node.exSendCredit -= 3;
                            node.exFailCount++;
                            outBuf[0] = 0x00;
                            Logger.log("CSTBNetService", "Connected Fail(ex)("
                                    + serial + ")(Host unknown):"
                                    + node.exFailCount);
                        } catch (IOException e) {
                            node.exSocket = null;
                            if (node.exSendCredit >= 0)
                                node.exSendCredit -= 3;
                            node.exFailCount++;
                            outBuf[0] = 0x00;
                            Logger.log("CSTBNetService", "Connected Fail(ex)("
                                    + serial + ")(Time out):" + node.exFailCount);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            outBuf[0] = 0x00;
                            break;
                        }
                    }
                    if (service.stopping || stopRequested)
                        break;
                    if (!node.isLogging() || node.closedEx)
                        break;
                    if (node.exSocket != null) {
                        try {
                            if (node.exSocket.isConnected()) {
                                // A positive send spends one credit; with no credit left, the
                                // credit is held at 0 and the send counts toward exFailCount. A
                                // negative result is only logged.
                                int sendLen = service.sendPacket(node.exSocket, node.exSendBuffer, outBuf);
                                if (sendLen > 0) {
                                    if (node.exSendCredit > 0) {
                                        node.exSendCredit--;
                                    } else {
                                        node.exSendCredit = 0;
                                        node.exFailCount++;
                                    }
                                    if (service.verbose) {
                                        Logger.log("CSTBNetService", "TCP Send(ex)(pos:" + nodePos + "-serial:" + serial + "):" + node.exFailCount);
                                    }
                                } else if (sendLen < 0) {
                                    if (service.verbose) {
                                        Logger.log("CSTBNetService", "TCP Send(ex)(pos:" + nodePos + "-serial:" + serial + ") Fail!");
                                    }
                                }
                                // Receiving runs on every connected pass, even when nothing was
                                // sent, and any positive length resets exFailCount.
                                int recvLen = service.receivePacket(node.exSocket, node.exRecvBuffer, inBuf);
                                if (recvLen > 0) {
                                    node.exFailCount = 0;
                                    if (service.verbose) {
                                        Logger.log("CSTBNetService", "TCP Recv(ex)(pos:" + nodePos + "-serial:" + serial + ") Length :" + recvLen);
                                    }
                                }
                                if (node.exSocket.isClosed()) node.exSocket = null;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }
        }
        // Runs only if some pass found the slot; setting closedEx stops any later task for this
        // slot at its closedEx check.
        if (node != null) {
            node.closedEx = true;
            if (node.exSocket != null && !node.exSocket.isClosed()) {
                try {
                    node.exSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            node.exSocket = null;
        }
    }
}
