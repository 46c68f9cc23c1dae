/*
 * Applies device data to the information screen's text views, with one message code per reply type
 * that InformationSessionCallback stores and signals. Each case reads the activity field that
 * callback filled and skips the update while it is still null. Several replies write the same
 * views, so the last message to arrive decides what is shown.
 */
package com.box.satrizon.iotshome.hicamplay;

import android.os.Handler;
import android.os.Message;

import com.velrevia.tools.Packet;

class InformationHandler extends Handler
{
	final ActivityUserHicameraUseSettingInformation informationActivity;
	
	InformationHandler(ActivityUserHicameraUseSettingInformation informationActivity)
	{
		this.informationActivity= informationActivity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			// extended device information
			case 3:
				if (informationActivity.devInfoExt != null)
				{
					informationActivity.deviceIdText.setText(Packet.getString(informationActivity.devInfoExt.aszSystemName));
					informationActivity.deviceTypeText.setText(Packet.getString(informationActivity.devInfoExt.aszSystemModel));

					// Net type 0 is shown as cable, and every other value as wireless.
					if (informationActivity.devInfoExt.u32NetType == 0)
					{
						informationActivity.networkText.setText("有線(Cable)");
					}
					else
					{
						informationActivity.networkText.setText("無線(WIFI)");
					}

					informationActivity.currentUsersText.setText(String.valueOf(informationActivity.devInfoExt.sUserNum));
					informationActivity.swVersionText.setText(Packet.getString(informationActivity.devInfoExt.aszSystemSoftVersion));
				}
				break;

			// device information
			case 2:
				// Writes the same network, user count and version views as message 3, so whichever
				// of the two arrives later wins.
				if (informationActivity.devInfo != null)
				{
					if (informationActivity.devInfo.u32NetType == 0)
					{
						informationActivity.networkText.setText("有線(Cable)");
					}
					else
					{
						informationActivity.networkText.setText("無線(WIFI)");
					}

					informationActivity.currentUsersText.setText(String.valueOf(informationActivity.devInfo.sUserNum));
					informationActivity.swVersionText.setText(Packet.getString(informationActivity.devInfo.strSoftVer));
				}
				break;

			// network parameters
			case 4:
				if (informationActivity.netParam != null)
				{
					String ip = Packet.getString(informationActivity.netParam.strIPAddr);
					String subnet = Packet.getString(informationActivity.netParam.strNetMask);
					String gateway = Packet.getString(informationActivity.netParam.strGateWay);
					String dns = Packet.getString(informationActivity.netParam.strFDNSIP);

					informationActivity.ipText.setText(ip);
					informationActivity.subnetMaskText.setText(subnet);
					informationActivity.gatewayText.setText(gateway);
					informationActivity.dnsText.setText(dns);

					// Only this case closes the wait dialog, and only when netParam is present.
					informationActivity.waitDialog.dismissLoading();
				}
				break;

			// vendor information
			case 1:
				if (informationActivity.vendor != null)
				{
					// Product bytes become a String with the platform charset and are trimmed,
					// overwriting any model text set by message 3 before it.
					informationActivity.deviceTypeText.setText(new String(informationActivity.vendor.strProduct).trim());
				}
				break;
		}
	}	    
}
