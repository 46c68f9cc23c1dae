/*
 * Watches the network client for the set-SSID screen. A completed connect is accepted only when
 * the status code is 1, and any other code shows a wrong-mode alert. A failed connect shows a
 * disconnect alert with the reason code in parentheses. Both alerts use the screen's dismiss
 * listener.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;

class SetSSIDConnectListener implements ConnectListener {
	final ActivitySetupSetSSID activity ;
	
	SetSSIDConnectListener( ActivitySetupSetSSID activity ) { this.activity = activity ; }
	
	@Override
	public void onConnectComplete(ChannelSettings channel, int flag ) {
		int code = NetServiceClient.getInstance().getStatusCode() ;
		switch ( code ) {
		case 1 : break ;
		default :
			// The neutral button is cleared so the alert offers only the dismiss action.
			activity.loadingDialog.setPositiveListener( activity.dismissListener ) ;
			activity.loadingDialog.setNeutralListener( null ) ;
			activity.loadingDialog.showAlert( true, activity.getString( R.string.dialog_title_message ),
					activity.getString( R.string.dialog_content_errormode ) ) ;
			break ;
		}
	}

	@Override
	public void onLargeDataFail(String key, int flag) { }

	@Override
	public void onConnectFail(int reason, ChannelSettings channel, int flag ) {
		activity.loadingDialog.setPositiveListener( activity.dismissListener ) ;
		activity.loadingDialog.setNeutralListener( null ) ;
		// For example, reason 3 gives the disconnect text followed by (3).
		activity.loadingDialog.showAlert( true, activity.getString( R.string.dialog_title_message ),
				activity.getString( R.string.dialog_content_disconnect) + "(" + reason + ")" ) ;
	}
}
