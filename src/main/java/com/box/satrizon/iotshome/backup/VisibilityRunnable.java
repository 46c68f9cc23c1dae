/*
 * Run on the UI thread by RefreshRunnable. It shows the offline view while the client is not
 * running and hides it, keeping its layout space, otherwise.
 */
package com.box.satrizon.iotshome.backup;

import android.view.View;

import com.box.satrizon.connection.NetServiceClient;

class VisibilityRunnable implements Runnable {
	final RefreshRunnable parent;
	
	VisibilityRunnable(RefreshRunnable parent) {
		this.parent = parent;
	}
	
	public void run() {
		if (NetServiceClient.getInstance().isRunning())
			parent.activity.offlineView.setVisibility(View.INVISIBLE);
		else 
			parent.activity.offlineView.setVisibility(View.VISIBLE);
	}
}
