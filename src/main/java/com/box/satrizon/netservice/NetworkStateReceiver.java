/*
 * Watches Wi-Fi state broadcasts and a custom box-broadcast intent for the owning service. A Wi-Fi
 * change that passes the filters calls broadcastDevice with kind 2. If Wi-Fi or mobile data is
 * then connected, it also sends the owner's handler a what 3 message carrying ECODE 5, marks a
 * server reset when a server socket exists, and clears serverLoggedIn. The box intent passes its
 * MAC and IP to handleUdpReply.
 */
package com.box.satrizon.netservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;

import com.box.satrizon.utility.Logger;

class NetworkStateReceiver extends BroadcastReceiver {

	final CSTBNetService owner;

	NetworkStateReceiver(CSTBNetService owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			NetworkInfo info = (NetworkInfo) intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (info != null) {
				DetailedState state = info.getDetailedState();
				Logger.debug("CSTBNetService", "wifi status:" + state.toString());
				// A poor-link check marks wifiStateChanged so that the next CONNECTED triggers a
				// reset. CONNECTED without that mark, and any other state, resets nothing.
				if (state == DetailedState.VERIFYING_POOR_LINK) {
					owner.wifiStateChanged = true;
				} else {
					boolean needReset = false;
					boolean flagB = false;
					// A disconnect always asks for a reset and clears any pending poor-link mark;
					// flagB records that this is a disconnect.
					if (state == DetailedState.DISCONNECTED) {
						flagB = true;
						needReset = true;
						owner.wifiStateChanged = false;
					} else if (state == DetailedState.CONNECTED) {
						flagB = false;
						if (owner.wifiStateChanged == true) {
							owner.wifiStateChanged = false;
							needReset = true;
						}
					}
					if (needReset == false) {
						Logger.debug("CSTBNetService", "Wifi Changed SKIP:No Need Rst");
					} else {
						// A disconnect is skipped unless connectCount equals 2; a qualifying
						// reconnect is not filtered here.
						if ((owner.connectCount != 2) && (flagB == true)) {
							Logger.debug("CSTBNetService",
									"Wifi Changed SKIP:DisConn but 3G");
						} else {
							// Debounce rule: within 1500 ms of the last handled change, only a
							// repeat of the same kind is skipped. For example, a disconnect at 0
							// ms followed by a connect at 800 ms is still handled because flagB
							// differs from searchRunning.
							if ((System.currentTimeMillis() - owner.wifiChangeTime < 1500)
									&& (owner.searchRunning == flagB)) {
								Logger.debug("CSTBNetService", "Wifi Changed SKIP:Time Inv");
							} else {
								owner.wifiChangeTime = System.currentTimeMillis();
								owner.searchRunning = flagB;
								owner.broadcastDevice(null, 0, null, 2);
								ConnectivityManager con = (ConnectivityManager) owner
										.getSystemService(Context.CONNECTIVITY_SERVICE);
								NetworkInfo wifi = con
										.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
								NetworkInfo mobile = con
										.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
								// The node and server resets happen only if some network is up;
								// otherwise only the broadcast above has been sent.
								if (((wifi != null) && (wifi.isConnected())
										|| ((mobile != null) && mobile
												.isConnected()))) {
									Logger.debug("CSTBNetService",
											"Wifi Changed Reset(Node Information)");
									Message msg = new Message();
									Bundle bun1 = new Bundle();
									bun1.putInt("ECODE", 5);
									msg.setData(bun1);
									msg.what = 3;
									owner.handler.sendMessage(msg);

									if (owner.serverSocket != null) {
										Logger.debug("CSTBNetService",
												"Wifi Changed Reset(Server Socket)");
										owner.serverResetPending = true;
									}
									owner.serverLoggedIn = false;
								}
							}
						}
					}
				}
			}
		} else if (action.equals("com.box.satrizon.UDPBROADCASTBOX")) {
			// A missing BOXMAC extra yields 0.
			long mac = intent.getLongExtra("BOXMAC", 0L);
			String ipAddress = intent.getStringExtra("BOXIP");
			owner.handleUdpReply(mac, ipAddress);
		}
	}
}
