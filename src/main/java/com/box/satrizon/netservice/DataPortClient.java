/*
 * Runs a background data link to one host and port. Depending on mode, start launches a TCP
 * worker, a UDP send worker, a UDP receive worker, or both UDP workers on two threads, and all of
 * them share this object's fields. Callers put byte arrays on the queue with enqueue, the sending
 * worker takes them one at a time, and received bytes and connect failures go to the listener. The
 * stopped flag, the socket fields and lastData are read and written by those worker threads.
 */
package com.box.satrizon.netservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.box.satrizon.utility.Logger;

public class DataPortClient {
	/**
	 * Built once per client, so every thread that start creates runs one of these same task
	 * objects against this client's fields.
	 */
	Runnable tcpTask = new TcpWorker(this);
	Runnable udpSendTask = new UdpSendWorker(this);
	Runnable udpReceiveTask = new UdpReceiveWorker(this);

	String host;
	int port = -1;
	// 0: TCP, 1: UDP send and receive, 2: UDP send only, 3: UDP receive only
	private byte mode = 0;

	DataPortListener listener;

	Socket tcpSocket = null;
	DatagramSocket udpSendSocket = null;
	DatagramSocket udpReceiveSocket = null;

	private Thread mainThread = null;
	private Thread secondThread = null;

	// Control
	boolean stopped;
	// Data Taken from Queue
	volatile byte[] lastData = null;
	// Queue
	volatile ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();

	/**
	 * Returns false without writing when the socket is null, the data is null or empty, or the
	 * output stream cannot be obtained.
	 */
	final boolean sendTcp(Socket socket, byte[] data) {
		boolean success = false;
		if ((socket != null) && (data != null) && (data.length > 0)) {
			OutputStream output = null;
			try {
				output = socket.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (output != null) {
				try {
					output.write(data);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Logger.debug("CSTBDataPortDevice", "TCPMessage Send (" + port
							+ "): " + data.length);
				}
				success = true;
			}
		}
		return success;
	}

	/**
	 * Checks available() first so the worker loop does not block when nothing is waiting, and
	 * returns null in that case. One read takes at most 100 KB, and copyOf trims the result to the
	 * count read; for example, 300 bytes read gives a 300-byte array.
	 */
	byte[] receiveTcp(Socket socket) {
		byte[] result = null;
		if (socket != null) {
			InputStream input = null;
			try {
				input = socket.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (input != null) {
				final byte[] buffer = new byte[1024 * 100];
				try {
					int count = input.available();
					if (count > 0) {
						count = input.read(buffer);
						Logger.debug("CSTBDataPortDevice", "TCPMessage Recv (" + port
								+ "):" + count);
						result = Arrays.copyOf(buffer, count);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public void setListener(DataPortListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets stopped before interrupting, so a worker whose sleep interrupt is swallowed still exits
	 * at its next flag check; it does not wait for the threads to end.
	 */
	public boolean stop() {
		stopped = true;
		if ((mainThread != null)
				&& (mainThread != null && mainThread.isAlive())) {
			mainThread.interrupt();
		}
		if ((secondThread != null)
				&& (secondThread != null && secondThread.isAlive())) {
			secondThread.interrupt();
		}
		return true;
	}

	/**
	 * Sets stopped first so any running worker exits. If a previous thread is still alive, it is
	 * only interrupted and false is returned, so the caller must call start again once it has
	 * ended. A mode outside 0 to 3 starts nothing and returns false.
	 */
	public boolean start(Byte mode1, String host1, int port1) {
		boolean result = false;
		stopped = true;
		host = host1;
		port = port1;
		mode = mode1;
		if ((mainThread != null) && mainThread.isAlive()) {
			mainThread.interrupt();
			return result;
		} else if ((secondThread != null) && secondThread.isAlive()) {
			secondThread.interrupt();
			return result;
		} else {
			stopped = false;
			if (mode == 0) {
				mainThread = new Thread(tcpTask);
				mainThread.start();
				result = true;
			} else if (mode == 1) {
				mainThread = new Thread(udpSendTask);
				secondThread = new Thread(udpReceiveTask);
				mainThread.start();
				secondThread.start();
				result = true;
			} else if (mode == 2) {
				mainThread = new Thread(udpSendTask);
				mainThread.start();
				result = true;
			} else if (mode == 3) {
				mainThread = new Thread(udpReceiveTask);
				mainThread.start();
				result = true;
			}
		}
		return result;
	}

	/**
	 * The array is queued by reference, not copied.
	 */
	public boolean enqueue(byte[] data) {
		if ((data != null) && (data.length > 0)) {
			queue.offer(data);
			return true;
		}
		return false;
	}

	public int getPort() {
		return port;
	}
}
