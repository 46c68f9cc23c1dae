/*
 * Drives the client's UDP receive side in a loop paced by a 7 ms sleep. It binds a reusable
 * datagram socket to owner.port with a 1 s receive timeout, then each pass waits for one datagram
 * and hands its exact bytes to the listener. Twelve bind failures in a row, with no completed pass
 * between them, report onConnectFailed and end the loop; the socket is closed on exit.
 */
package com.box.satrizon.netservice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import com.box.satrizon.utility.Logger;

class UdpReceiveWorker implements Runnable {

	final DataPortClient owner;

	UdpReceiveWorker(DataPortClient owner) {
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
			if ((owner.udpReceiveSocket == null)
					|| (owner.udpReceiveSocket != null && owner.udpReceiveSocket
							.isClosed())) {
				try {
					// Created unbound so address reuse can be turned on before bind, since it must
					// be set before binding.
					owner.udpReceiveSocket = new DatagramSocket(null);
					owner.udpReceiveSocket.setReuseAddress(true);
					owner.udpReceiveSocket.bind(new InetSocketAddress(
							owner.port));
					// The timeout makes receive return at least once a second, so the stopped flag
					// and interrupts are rechecked.
					owner.udpReceiveSocket.setSoTimeout(1000);
				} catch (SocketException e) {
					e.printStackTrace();
					if (owner.udpReceiveSocket != null) {
						owner.udpReceiveSocket.close();
					}
					owner.udpReceiveSocket = null;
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
			if (!owner.udpReceiveSocket.isClosed()) {
				// A fresh 100 KB buffer is used each pass; a longer datagram is cut to that size.
				final byte[] buffer = new byte[1024 * 100];
				final DatagramPacket pack = new DatagramPacket(buffer,
						buffer.length);
				boolean error = true;

				try {
					owner.udpReceiveSocket.receive(pack);
					error = false;
				} catch (SocketTimeoutException e) {
					// A timeout is the normal idle case and is neither logged nor reported.
					error = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				if ((error == false) && (pack.getLength() > 0)) {
					Logger.debug("CSTBDataPortDevice", "UDPMessage Recv (" + owner.port
							+ "):" + pack.getLength());
					if (owner.listener != null) {
						// getData returns the whole 100 KB buffer, so only getLength bytes from
						// getOffset are copied.
						final byte[] data = pack.getData();
						final byte[] data1 = new byte[pack.getLength()];
						for (int i = 0; i < pack.getLength(); i++) {
							data1[i] = data[pack.getOffset() + i];
						}
						// The listener receives the configured host and port, not the sender's
						// address.
						owner.listener.onDataReceived(owner.host, owner.port, data1);
					}
				}
			}
			retry = 0;
		}
		if ((owner.udpReceiveSocket != null) && !owner.udpReceiveSocket.isClosed()) {
			owner.udpReceiveSocket.close();
		}
		owner.udpReceiveSocket = null;
	}
}
