/*
 * Reacts to the network client's connection results. On success with status 1 it opens the initial
 * setup screen. Otherwise it shows or hides the no-server image, rebuilds the device, external and
 * server lists and the pages from the client's nodes, and keeps the refresh worker thread running.
 * On failure, reason 5 only shows a toast, and any other reason rebuilds the lists from the nodes
 * already held.
 */
package com.box.satrizon.iotshome.backup;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.ActivitySetupInit;
import com.box.satrizon.iotshome.R;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

class MainConnectListener
implements ConnectListener
{
	final ActivityUserNoBoxMain_org activity;

	MainConnectListener(ActivityUserNoBoxMain_org mainActivity)
	{
		this.activity = mainActivity;
	}

	@Override
	public void onConnectComplete(ChannelSettings settings, int code)
	{
		activity.logInfo("onConnectComplete" + settings.entries.size());
		NetServiceClient client = NetServiceClient.getInstance();

		if (client.getStatusCode() == 1) {
			// status 1: open the initial setup screen
			ChannelSettings setupNode = new ChannelSettings();
			// The grid is not rebuilt on this path; setup gets a fresh settings object with boxId
			// 1 and KIND 1.
			setupNode.boxId = 1L;
			Intent intent = new Intent(activity, ActivitySetupInit.class);
			intent.putExtra("NODE", setupNode);
			intent.putExtra("KIND", 1);
			activity.startActivityForResult(intent, 0);
		} else {
			if (NetServiceClient.getInstance().isRunning()) {
				activity.noServerImage.setVisibility(View.INVISIBLE);
			} else {
				activity.noServerImage.setVisibility(View.VISIBLE);
			}
			ArrayList nodes = client.getNodes();
			// An empty node list triggers a sync request, but the lists are still rebuilt from the
			// empty list right away.
			if (nodes.size() == 0)
				NetServiceClient.getInstance().requestSync();
			activity.updateDeviceList(nodes);
			activity.updateExternalList(nodes);
			activity.updateServerList(nodes);
			activity.refreshPages();
			// Clears paused and resets lastPageIndex to 0 before the worker is checked.
			activity.paused = false;
			activity.lastPageIndex = 0;
			// A new worker starts when none exists or the last one has finished, so this path
			// never starts a second thread while one is alive.
			if (activity.workerThread == null) {
				Thread thread = new Thread(activity.refreshTask);
				activity.workerThread = thread;
				activity.workerThread.start();
			} else if (!activity.workerThread.isAlive()) {
				Thread thread = new Thread(activity.refreshTask);
				activity.workerThread = thread;
				activity.workerThread.start();
			}
		}
	}

	@Override
	public void onConnectFail(int reason, ChannelSettings settings, int code)
	{
		// For reason 5 the lists and pages are left unchanged.
		if (reason == 5) {
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.dialog_content_disconnect_netchange), 
					Toast.LENGTH_SHORT).show();
		} else {
			ArrayList nodes = NetServiceClient.getInstance().getNodes();
			activity.updateDeviceList(nodes);
			activity.updateExternalList(nodes);
			activity.updateServerList(nodes);
			activity.refreshPages();
		}
	}

	@Override
	public void onLargeDataFail(String data, int code)
	{
	}
}
