/*
 * Runnable posted by the refresh button. It reloads the node list from the client and rebuilds the
 * device, external and server lists and the pages through the menu listener's activity.
 */
package com.box.satrizon.iotshome.backup;

import com.box.satrizon.connection.NetServiceClient;

import java.util.ArrayList;

class RefreshTask
implements Runnable
{
	final MainMenuClickListener menuListener;

	RefreshTask(MainMenuClickListener listener)
	{
		this.menuListener = listener;
	}

	@Override
	public void run()
	{
		ArrayList nodes = NetServiceClient.getInstance().getNodes();
		menuListener.activity.updateDeviceList(nodes);
		menuListener.activity.updateExternalList(nodes);
		menuListener.activity.updateServerList(nodes);
		menuListener.activity.refreshPages();
	}
}
