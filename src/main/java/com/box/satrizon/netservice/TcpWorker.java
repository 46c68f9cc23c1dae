/*
 * Drives the client's TCP mode in a loop paced by a 7 ms sleep. Each pass ensures a connected
 * socket (1 s connect timeout), sends at most one queued array, and passes any waiting received
 * bytes to the listener. Twelve connect failures in a row, with no completed pass between them,
 * report onConnectFailed and end the loop; the socket is closed on exit.
 */
package com.box.satrizon.netservice;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import com.box.satrizon.utility.Logger;

class TcpWorker implements Runnable {

	final DataPortClient owner;

	TcpWorker(DataPortClient owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int retry = 0;
		int sendRetry = 0;
		while (!Thread.interrupted() && !owner.stopped) {
			try {
				// The swallowed interrupt clears the thread's interrupt flag, so exit then relies
				// on owner.stopped, which both stop and start set before interrupting.
				Thread.sleep(7);
			} catch (InterruptedException e) {
			}
			if (owner.stopped) {
				break;
			}
			if (owner.tcpSocket == null) {
				owner.tcpSocket = new Socket();
			}
			if (owner.tcpSocket.isConnected() == false) {
				try {
					try {
						owner.tcpSocket.connect(new InetSocketAddress(owner.host,
								owner.port), 1000);
					} catch (UnknownHostException e1) {
						e1.printStackTrace();
						throw e1;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
					// Dropping the failed socket makes the next pass build a new one.
					owner.tcpSocket = null;
					Logger.debug("CSTBDataPortDevice", "LargeData Port Connected Fail : "
							+ retry);
					if (retry > 10) {
						if (owner.listener != null) {
							owner.listener.onConnectFailed(owner.host, owner.port);
						}
						break;
					}
					retry++;
					continue;
				}
			}
			if (owner.stopped || Thread.interrupted()) {
				break;
			}
			if (!owner.queue.isEmpty()) {
				// lastData holds the array in flight and is cleared only after a successful send.
				owner.lastData = (byte[]) owner.queue.poll();
				if (!owner.sendTcp(owner.tcpSocket, owner.lastData)) {
					Logger.debug("CSTBDataPortDevice", "LargeData Port Send Fail : "
							+ sendRetry);
					sendRetry++;
					// On the sixth failed send in a row, the socket is closed and both counters
					// restart, so the next pass reconnects.
					if (sendRetry > 5) {
						try {
							owner.tcpSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						sendRetry = 0;
						retry = 0;
						owner.tcpSocket = null;
						continue;
					}
				} else {
					sendRetry = 0;
					owner.lastData = null;
				}
			}
			if (owner.stopped || Thread.interrupted()) {
				break;
			}
			if (owner.listener != null) {
				byte[] bytes = owner.receiveTcp(owner.tcpSocket);
				if (bytes != null) {
					owner.listener.onDataReceived(owner.host, owner.port, bytes);
				}
			}
			// Any pass that gets this far resets the connect-failure count.
			retry = 0;
		}
		if ((owner.tcpSocket != null) && !owner.tcpSocket.isClosed()) {
			try {
				owner.tcpSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		owner.tcpSocket = null;
	}
}
