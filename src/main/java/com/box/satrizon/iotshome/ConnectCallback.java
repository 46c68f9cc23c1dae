/*
 * Connection listener for ActivitySetupSetAP that reacts to the shared NetServiceClient. A
 * completed connection with status code 1 may send the activity's first frame. Any other status,
 * or a failed connect, raises an alert whose positive button runs the activity's
 * errorDialogListener and which has no negative button. Large-data failures are ignored.
 */
package com.box.satrizon.iotshome;

import com.box.satrizon.connection.ConnectListener;
import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.netservice.ChannelSettings;

class ConnectCallback implements ConnectListener
{
	final ActivitySetupSetAP act;

	ConnectCallback(ActivitySetupSetAP act)
	{
		this.act = act;
	}

	@Override
	public void onConnectComplete(ChannelSettings cs, int connType)
	{
		int stat = NetServiceClient.getInstance().getStatusCode();

		if (stat == 1)
		{
			// The frame goes out only in AP mode, and only while apList is null or empty.
			if (act.apEnabled && (act.apList == null || act.apList.size() <= 0))
			{
				act.sendFrame();
			}
		}
		else
		{
			act.dialog.setPositiveListener(act.errorDialogListener);
			act.dialog.setNegativeListener(null);
			act.dialog.showAlert(true, act.getString(R.string.dialog_title_message), act.getString(R.string.dialog_content_errormode));
		}
	}

	@Override
	public void onConnectFail(int status, ChannelSettings cs, int connType)
	{
		act.dialog.setPositiveListener(act.errorDialogListener);
		act.dialog.setNegativeListener(null);
		// The connect status is appended in brackets, so status 5 shows as the disconnect message
		// followed by (5).
		act.dialog.showAlert(true, act.getString(R.string.dialog_title_message), act.getString(R.string.dialog_content_disconnect) + "(" + status + ")");
	}

    @Override
    public void onLargeDataFail(String label, int kind)
    {
    }
}
