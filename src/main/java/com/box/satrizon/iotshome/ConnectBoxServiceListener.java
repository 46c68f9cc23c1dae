/*
 * On timeout it stops the login sender the same way a reply does, setting paused first and then
 * interrupting. It then hides loading and shows a timeout alert whose only button ends the screen
 * with -77.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.iotshome.widget.TimeoutListener;

class ConnectBoxServiceListener implements TimeoutListener {
	
	final ActivityUserConnectBox activity;
	
	ConnectBoxServiceListener(ActivityUserConnectBox activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTimeout() {
		activity.connectPaused = true;
		if (activity.connectThread != null && activity.connectThread.isAlive()) {
			activity.connectThread.interrupt();
		}
		activity.netHelper.dismissLoading();
		
		activity.netHelper.setPositiveListener(activity.dialogListener3);
		activity.netHelper.setNegativeListener(null);
		activity.netHelper.setNeutralListener(null);
		activity.netHelper.showAlert(true,	activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_timeout));
	}
}
