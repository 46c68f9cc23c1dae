/*
 * Callbacks for received byte arrays and for a worker giving up after repeated connect failures.
 */
package com.box.satrizon.netservice;

public interface DataPortListener {
	void onDataReceived(String host, int port, byte[] bytes);

	void onConnectFailed(String host, int port);
}
