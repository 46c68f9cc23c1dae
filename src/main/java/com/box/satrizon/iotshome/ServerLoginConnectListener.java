/*
 * Reacts to connection results for the login screen and ignores results for any other kind. On
 * success a non-null node is stored. When the client status is not 2 or 3, or when the connection
 * fails, an alert is shown only if a login has been sent, with negativeListener on its positive
 * button.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class ServerLoginConnectListener implements ConnectListener {
    final ActivityUserServerLogin activity;

    ServerLoginConnectListener(ActivityUserServerLogin activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectComplete(ChannelSettings node, int kind) {
        if(kind != activity.kind)
            return;

        // A null node on success leaves the stored node unchanged.
        if(node == null)
            return;

        activity.node = node;

        if(activity.node == null) {
            activity.node = new ChannelSettings();
        }

        NetServiceClient client = NetServiceClient.getInstance();
        int statusCode = client.getStatusCode();

        // Status 2 or 3 takes no action. Any other status is treated as an error mode.
        if(statusCode == 2 || statusCode == 3) {
        }
        else {
            if(activity.loginSent) {
                activity.foregroundHelper.setPositiveListener(activity.negativeListener);
                activity.foregroundHelper.setNegativeListener(null);
                activity.foregroundHelper.setNeutralListener(null);
                activity.foregroundHelper.showAlert(
                        true,
                        activity.getString(R.string.dialog_title_message),
                        activity.getString(R.string.dialog_content_errormode)
                );
            }
        }
    }

    @Override
    public void onConnectFail(int errorCode, ChannelSettings node, int kind) {
        if(kind != activity.kind)
            return;

        // Without a sent login the failure raises no alert. The alert text comes from
        // DisconnectMessages for the given error code.
        if(activity.loginSent) {
            activity.foregroundHelper.setPositiveListener(activity.negativeListener);
            activity.foregroundHelper.setNegativeListener(null);
            activity.foregroundHelper.setNeutralListener(null);
            activity.foregroundHelper.showAlert(
                    true,
                    activity.getString(R.string.dialog_title_message),
                    DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(), errorCode)
            );
        }
    }

    @Override
    public void onLargeDataFail(String hash, int tempFilesCount) {

    }
}
