/*
 * Reacts to connection results for the pre-config screen, adopting the node and mode of a finished
 * connection and choosing between opening the config screen and closing with result -77 from the
 * client's status code.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;

/**
 * 預配對段連線: 成功且狀態為 2/3 -> launchConfigScreen, 否則結果碼 -77 並結束; 失敗 -> launchConfigScreen。
 */
final class PreConnectListener implements ConnectListener {

	final ActivityUserOverheaddoor2ConfigPre activity;
	PreConnectListener(ActivityUserOverheaddoor2ConfigPre activity) {
		this.activity = activity;
	}

	public void onConnectFail(int state, ChannelSettings channelSettings, int connectMode) {
		if (channelSettings == null) return;
		// Failures for another box or another connect mode are ignored, so only this screen's own
		// link triggers the move.
		if (channelSettings.boxId != activity.node.boxId || activity.kind != connectMode) return;
		activity.launchConfigScreen();
	}

	@Override
	public void onConnectComplete(ChannelSettings nodeSettings, int connectMode) {
		if (nodeSettings == null) return;
		NetServiceClient client = NetServiceClient.getInstance();
		// node and kind are overwritten before the status check, so they hold this connection's
		// settings whether the screen is launched or closed.
		activity.node = nodeSettings;
		activity.kind = connectMode;
		int statusCode = client.getStatusCode();
		if (statusCode == 2 || statusCode == 3)
			activity.launchConfigScreen();
		else {
			activity.setResult(-77);
			activity.finish();
		}
	}

	/**
	 * Large-data failures need no handling on this screen.
	 */
	@Override
	public void onLargeDataFail(String error, int code) {
	}
}
