/*
 * Drives one slot's local TCP link. On each pass, about 5 ms apart, it finds the slot by serial,
 * keeps socket connected to the slot's host and port, then calls the service's sendPacket with
 * sendBuffer and receivePacket with recvBuffer. failCount rises on each failed connect and on each
 * send made with no sendCredit left, and returns to 0 when data arrives. The task ends on a
 * service stop, stopRequested, an interrupt, service mode 0 or 3, a missing or disabled slot, or a
 * set closedTcp, and it then sets closedTcp and closes the socket.
 */
package com.box.satrizon.netservice;

import com.box.satrizon.utility.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

class SocketPumpTask implements Runnable {
    final CSTBNetService service;
    private int serial;
    public boolean stopRequested;

    public SocketPumpTask(CSTBNetService service, int serial) {
        this.service = service;
        this.serial = serial;
        stopRequested = false;
    }

    @Override
    public void run() {
        byte[] inBuf = new byte[262 * 8];
        byte[] outBuf = new byte[262];
        int nodePos = -1;
        ConnectionSlot node = null;
        while (!Thread.interrupted() && !service.stopping && !stopRequested) {
            try {
                // An interrupt during the sleep is restored so that the Thread.interrupted check
                // two steps later breaks the loop.
                Thread.sleep(5, 5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (service.stopping || stopRequested)
                break;
            if (Thread.interrupted())
                break;

            // service modes 0 and 3 end this task
            if (service.offlineMode == 0 ||
                    service.offlineMode == 3
            ) {
                break;
            }
            // If no slot matches the serial, node still holds the slot found on an earlier pass,
            // so the cleanup after the loop still closes that slot's socket.
            int size = service.getNodeCount();
            boolean found = false;
            for (int pos = 0; pos < size; pos++) {
                ConnectionSlot current = service.getNode(pos);
                if (current != null && current.serial == serial) {
                    node = current;
                    nodePos = pos;
                    found = true;
                    break;
                }
            }
            // isEnabled reads the slot's enabled flag under flagLock, and turning it off ends this
            // task on its next pass.
            if (!found || node == null || !node.isEnabled()) {
                break;
            } else {
                // active marks that a local task has reached this slot; it is set here and never
                // cleared in this class.
                if (!node.active) {
                    node.active = true;
                }
                // A closedTcp left over from an ended run makes this task stop at once, so it has
                // to be reset before a new task can drive the slot.
                if (node.closedTcp)
                    break;
                String hostName = node.getHost();
                int portNo = node.getPort();
                // A null or empty host closes any live socket and leaves socket null, but the task
                // keeps polling for a host to appear.
                if (hostName == null || hostName.equals("")) {
                    if (node.socket != null && !node.socket.isClosed()) {
                        try {
                            node.socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    node.socket = null;
                } else {
                    // Only a socket that is open and connected, with no pending reconnect, is
                    // kept; any other socket is closed and replaced by a new unconnected Socket,
                    // since a closed Socket cannot connect again.
                    if (node.socket != null) {
                        if (node.socket.isClosed()) {
                            node.socket = null;
                        } else if (!node.socket.isConnected() || node.reconnectRequested) {
                            try {
                                node.socket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                            node.socket = null;
                        }
                    }
                    if (node.socket == null) {
                        node.socket = new Socket();
                    }
                    if (!node.socket.isConnected()) {
                        try {
                            SocketAddress socketAddress = new InetSocketAddress(hostName, portNo);
                            // The connect waits at most 2000 ms, and the reconnect request is
                            // cleared only if it succeeds.
                            node.socket.connect(socketAddress, 2000);
                            node.reconnectRequested = false;
                            if (service.verbose) {
                                Logger.log("CSTBNetService", "Local(" + serial + ") Socket Connect OK(" + hostName + ":" + portNo + ")");
                            }
                        } catch (UnknownHostException e) {
                            node.socket = null;
                            // sendCredit falls by 3 only from a value of 0 or more, so 0 becomes
                            // -3, 4 becomes 1 and a negative credit stays put, while failCount
                            // counts every failure.
                            if (node.sendCredit >= 0)
                                node.sendCredit -= 3;
                            node.failCount++;
                            outBuf[0] = 0x00;
                            if (service.verbose) {
                                Logger.log("CSTBNetService", "Local(" + serial + ")Connected Fail(Host unknown):" + node.failCount);
                            }
                        } catch (IOException e) {
                            node.socket = null;
                            if (node.sendCredit >= 0)
                                node.sendCredit -= 3;
                            node.failCount++;
                            outBuf[0] = 0x00;
                            if (service.verbose) {
                                Logger.log("CSTBNetService", "Local(" + serial + ")Connected Fail(Time out):" + node.failCount);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            outBuf[0] = 0x00;
                            break;
                        }
                    }
                    // Checked again after the connect, which can take up to 2 seconds, so a stop,
                    // disable or close set meanwhile takes effect before any send.
                    if (service.stopping || stopRequested)
                        break;

                    if (!node.isEnabled() || node.closedTcp)
                        break;
                    if (node.socket != null) {
                        try {
                            if (node.socket.isConnected()) {
                                int sendLen = service.sendPacket(node.socket, node.sendBuffer, outBuf);
                                // A positive send spends one credit; at 0 or below the credit is
                                // reset to 0 and failCount rises, so sending without credit counts
                                // as failing until data is received.
                                if (sendLen > 0) {
                                    if (node.sendCredit > 0) {
                                        node.sendCredit--;
                                    } else {
                                        node.sendCredit = 0;
                                        node.failCount++;
                                    }
                                    if (service.verbose) {
                                        Logger.log("CSTBNetService", "TCP Send(pos:" + nodePos + "-serial:" + serial + "):" + node.failCount);
                                    }
                                } else if (sendLen < 0) {
                                    if (service.verbose) {
                                        Logger.log("CSTBNetService", "TCP Send(pos:" + nodePos + "-serial:" + serial + ") Fail!");
                                    }
                                }
                                // Receiving runs on every connected pass, and any positive length
                                // clears failCount.
                                int recvLen = service.receivePacket(node.socket, node.recvBuffer, inBuf);
                                if (recvLen > 0) {
                                    node.failCount = 0;
                                    if (service.verbose) {
                                        Logger.log("CSTBNetService", "TCP Recv(pos:" + nodePos + "-serial:" + serial + ") Length :" + recvLen);
                                    }
                                }
                                // A socket found closed after the send and receive is dropped, so
                                // the next pass reconnects.
                                if (node.socket.isClosed()) node.socket = null;
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }
        }
        // Runs only if some pass found the slot; setting closedTcp stops any later task for the
        // slot until it is cleared.
        if (node != null) {
            node.closedTcp = true;
            if (node.socket != null && !node.socket.isClosed()) {
                try {
                    node.socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            node.socket = null;
        }
    }
}
