/*
 * Handles the help, back and next icons of the connect-box screen; next restarts the background
 * thread that sends the box login.
 */
package com.box.satrizon.iotshome;

import android.view.View;
import android.widget.Toast;

class ConnectBoxClickListener implements View.OnClickListener {
	
	final ActivityUserConnectBox activity;
	
	ConnectBoxClickListener(ActivityUserConnectBox activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgHelp_user_connect_box:
			Toast.makeText(activity.getApplicationContext(), "請參閱操作手冊", Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.imgBack_user_connect_box:
			activity.onBackPressed();
			break;
			
		case R.id.imgNext_user_connect_box:
			// A running sender is interrupted and marked paused, then this waits until it has
			// exited, so two senders never run together.
			if (activity.connectThread != null && activity.connectThread.isAlive()) {
				activity.connectThread.interrupt();
				activity.connectPaused = true;
				while (activity.connectThread.isAlive());
			}
			
			// retryCount 0 makes the new thread send the login on its first pass; connectPaused
			// must be false before start or the thread exits at once.
			activity.retryCount = 0;
			activity.connectPaused = false;
			activity.connectThread = null;
			activity.connectThread = new Thread(activity.connectTask);
			activity.connectThread.start();
			
			// Shows an empty message for 15000 ms, i.e. 15 seconds.
			activity.netHelper.showMessageForDuration("", 15000L);
			break;
		}
	}
}
