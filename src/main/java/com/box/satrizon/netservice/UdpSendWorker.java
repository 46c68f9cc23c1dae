/*
 * Drives the client's UDP send side in a loop paced by a 7 ms sleep. Each pass takes at most one
 * array from the shared queue and sends it as one datagram to owner.host and owner.port. Twelve
 * socket-creation failures in a row, with no completed pass between them, report onConnectFailed
 * and end the loop; the socket is closed on exit.
 */
package com.box.satrizon.netservice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import com.box.satrizon.utility.Logger;

class UdpSendWorker implements Runnable {

	final DataPortClient owner;

	UdpSendWorker(DataPortClient owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int retry = 0;
		while (Thread.interrupted() == false && !owner.stopped) {
			try {
				Thread.sleep(7);
			} catch (InterruptedException e) {
			}
			if (owner.stopped) {
				break;
			}
			if ((owner.udpSendSocket == null)
					|| (owner.udpSendSocket != null && owner.udpSendSocket
							.isClosed())) {
				try {
					// The no-argument constructor binds to any free local port, so replies do not
					// arrive on owner.port.
					owner.udpSendSocket = new DatagramSocket();
				} catch (SocketException e) {
					e.printStackTrace();
					owner.udpSendSocket = null;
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
			if (!owner.udpSendSocket.isClosed()) {
				if (!owner.queue.isEmpty()) {
					// One array per pass means ten queued arrays take at least about 70 ms to go
					// out.
					owner.lastData = (byte[]) owner.queue.poll();
					InetAddress ip = null;
					try {
						// The host is resolved again for every datagram.
						ip = InetAddress.getByName(owner.host);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
					DatagramPacket pack = new DatagramPacket(owner.lastData,
							owner.lastData.length, ip, owner.port);

					try {
						// An unresolved host is turned into an IOException so the catch below
						// handles it. Either way, the polled array is logged and not sent again.
						if (ip == null) {
							throw new IOException("Host not resolved: " + owner.host);
						}
						owner.udpSendSocket.send(pack);
						Logger.debug("CSTBDataPortDevice", "UDPMessage Send ("
								+ owner.port + "): " + owner.lastData.length);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			retry = 0;
		}
		if ((owner.udpSendSocket != null) && !owner.udpSendSocket.isClosed()) {
			owner.udpSendSocket.close();
		}
		owner.udpSendSocket = null;
	}
}
