/*
 * Delayed refresh posted by the main refresh button. It reads the client's current nodes, rebuilds
 * the device, external and server lists, and then redraws the grid.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.NetServiceClient;

import java.util.ArrayList;

class RefreshListTask implements Runnable {
	final MainClickListener owner;
	RefreshListTask(MainClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		NetServiceClient client = NetServiceClient.getInstance();
		ArrayList nodes = client.getNodes();
		owner.activity.updateMyDeviceList(nodes);
		owner.activity.updateExternalList(nodes);
		owner.activity.updateServerList(nodes);
		owner.activity.refreshGrid();
	}
}
