/*
 * Reacts to the network client's connect results. On completion it either opens initial setup or
 * refreshes state from the client's nodes. That refresh rebuilds the three device lists and the
 * grid, updates the server-unavailable icon, clears the paused and pending state and makes sure
 * the refresh worker thread runs. On failure it shows a network-change toast for error 5 and
 * otherwise rebuilds the lists from whatever nodes the client holds.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;

import java.util.ArrayList;

class ConnectCallback4 implements ConnectListener {
	final ActivityUserNoBoxMain activity;
	ConnectCallback4(ActivityUserNoBoxMain main) {
		activity = main;
	}
	@Override
	public void onConnectComplete(ChannelSettings channel, int code) {
		activity.logInfo("onConnectComplete" + channel.entries.size());
		NetServiceClient client = NetServiceClient.getInstance();
		// Status code 1 opens initial setup with a fresh ChannelSettings whose boxId is 1, and
		// skips the list refresh below.
		if (client.getStatusCode() == 1) {
			ChannelSettings temp = new ChannelSettings();
			temp.boxId = 1L;
			Intent intent = new Intent(activity, ActivitySetupInit.class);
			intent.putExtra("NODE", temp);
			intent.putExtra("KIND", 1);
			activity.startActivityForResult(intent, 0);
			return;
		}
		if (NetServiceClient.getInstance().isRunning()) {
			activity.serverUnavailableIcon.setVisibility(View.INVISIBLE);
		} else {
			activity.serverUnavailableIcon.setVisibility(View.VISIBLE);
		}
		ArrayList nodes = client.getNodes();
		// An empty node list triggers a sync request, but the lists are still rebuilt from the
		// empty list right away.
		if (nodes.size() == 0) {
			NetServiceClient.getInstance().requestSync();
		}
		activity.updateMyDeviceList(nodes);
		activity.updateExternalList(nodes);
		activity.updateServerList(nodes);
		activity.refreshGrid();
		// Clearing isPaused matters to loops that check it; StatusPollTask, for one, exits while
		// it is set.
		activity.isPaused = false;
		activity.pendingCount = 0;

		// A new worker is started only when none is alive, so repeated completions keep the
		// running thread.
		if (activity.workerThread == null || !activity.workerThread.isAlive()) {
			activity.workerThread = new Thread(activity.refreshRunnable);
			activity.workerThread.start();
		}
	}
	@Override
	public void onConnectFail(int errorCode, ChannelSettings channel, int failCount) {
		// Error code 5 only shows the toast and leaves the lists as they are.
		if (errorCode == 5) {
			Toast.makeText(
					activity.getApplicationContext(),
					activity.getString(R.string.dialog_content_disconnect_netchange), Toast.LENGTH_SHORT).show();
		} else {
			ArrayList nodes = NetServiceClient.getInstance().getNodes();
			activity.updateMyDeviceList(nodes);
			activity.updateExternalList(nodes);
			activity.updateServerList(nodes);
			activity.refreshGrid();
		}
	}
	/**
	 * Large-data failures are ignored.
	 */
	@Override
	public void onLargeDataFail(String payload, int errorCode) {
	}
}
