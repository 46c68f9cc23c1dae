/*
 * Reacts to connection results for the ONVIF settings screen. A success with a node clears the
 * retry controller, hides the loading dialog and stores the node and kind. It also alerts unless
 * the client status is 2 or 3. A failure for the current node and kind either shows a disconnect
 * message or starts a retry controller. Large-data failures are ignored.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.utility.ConnectRetryController;
import com.box.satrizon.iotshome.utility.DisconnectMessages;
import com.box.satrizon.netservice.ChannelSettings;

class OnvifSettingConnectListener implements ConnectListener
{
    private final ActivityUserOnvifCamSetting activity;

    OnvifSettingConnectListener (ActivityUserOnvifCamSetting activity)
    {
        this.activity = activity;
    }

    @Override
    public void onConnectComplete (ChannelSettings node, int kind)
    {
        // A null node is ignored completely, so the loading dialog stays on screen.
        if (node != null)
        {
            activity.connectionHelper = null;
            activity.progressDialog.dismissLoading();
            activity.node = node;
            activity.kind = kind;
            int statusCode = NetServiceClient.getInstance().getStatusCode();
            // Status codes 2 and 3 pass silently. Any other code shows the error-mode alert, whose
            // positive button runs dialogListener.
            if (statusCode != 2 && statusCode != 3)
            {
                activity.progressDialog.setPositiveListener(activity.dialogListener);
                activity.progressDialog.setNeutralListener(null);
                activity.progressDialog.showAlert(true, activity.getString(R.string.dialog_title_message),
                        activity.getString(R.string.dialog_content_errormode));
            }
        }
    }

    @Override
    public void onConnectFail (int errorCode, ChannelSettings node, int kind)
    {
        // Failures for another node (by boxId) or another kind are ignored.
        if (node != null && node.boxId == activity.node.boxId
                && activity.kind == kind)
        {            
            // A failure that arrives while a retry controller exists is treated as final. Adding
            // 10000 moves the code into the alert branch below. For example, error 3 with a
            // controller present becomes 10003, and the alert shows the message for 3.
            if (activity.connectionHelper != null)
            {
                errorCode += 10000;
            }
            
            if (errorCode >= 10000)
            {
                activity.progressDialog.dismissLoading();
                activity.progressDialog.setPositiveListener(activity.dialogListener);
                activity.progressDialog.setNeutralListener(null);
                activity.progressDialog.showAlert(true, activity.getString(R.string.dialog_title_message),
                        DisconnectMessages.getDisconnectMessage(activity.getApplicationContext(),
                                errorCode - 10000));
            }
            else if (activity.connectionHelper == null || activity.connectionHelper.isRunning() == false)
            {
                if (activity.progressDialog.isLoading() == false)
                    activity.progressDialog.show();
                // The retry controller is given a one-element array that holds only this device's
                // serialLow.
                long[] serialLows = new long[] { activity.device.serialLow };
                activity.connectionHelper = new ConnectRetryController(activity, errorCode, activity.node,
                        activity.kind, serialLows, activity.deviceListener, activity.statusListener);
                activity.connectionHelper.start();
            }
        }
    }

    @Override
    public void onLargeDataFail(String controlId, int port)
    {
        
    }
}
