/*
 * Runs on the UI thread for NoBoxRefreshRunnable. It hides the server-unavailable icon while the
 * net client reports running and shows it otherwise, reaching the activity through the owning
 * runnable.
 */
package com.box.satrizon.iotshome;

import android.view.View;

import com.box.satrizon.connection.NetServiceClient;

class RefreshVisibilityRunnable implements Runnable {
	final NoBoxRefreshRunnable owner;
	
	RefreshVisibilityRunnable(NoBoxRefreshRunnable initSender) {
		owner = initSender;
	}
	
	public void run() {
		NetServiceClient netClient = NetServiceClient.getInstance();

		if (netClient.isRunning()) {
			owner.activity.serverUnavailableIcon.setVisibility(View.INVISIBLE);
		} else {
			owner.activity.serverUnavailableIcon.setVisibility(View.VISIBLE);
		}
	}
}
