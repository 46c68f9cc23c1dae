/*
 * Handles the static IP setup screen's back and next buttons. Next reads the four address fields,
 * requires IP and subnet, writes the values into settingPack.primaryFeed with DHCP off and static
 * IP on, and opens the SSID page with NODE, KIND and the pack.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

class SetupStaticIpClickListener implements View.OnClickListener {
	// FIELDS
	final ActivitySetupSetLANStaticIP activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupStaticIpClickListener(ActivitySetupSetLANStaticIP activity) {
		this.activity = activity;
	}
	// END CONSTRUCTOR

	// METHOD OF View.OnClickListener
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgBack_setup_set_lan_staticip:
			activity.onBackPressed();
			break;
		case R.id.imgNext_setup_set_lan_staticip:
			// VERIFY INPUTS
			String ip=activity.ipEdit.getText().toString().trim();
			String submask=activity.subnetEdit.getText().toString().trim();
			String gateway=activity.gatewayEdit.getText().toString().trim();
			String dns=activity.dnsEdit.getText().toString().trim();
			// Gateway and DNS are optional; only an empty IP or subnet stops the flow with an
			// alert.
			if (ip.equals("")||submask.equals("")) {
				activity.messageDialog.setPositiveListener(activity.dismissListener);
				activity.messageDialog.showAlert(false, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_emptyCommon));
				return;
			}
			// END VERIFY INPUTS
			// REFRESH DATA
			activity.settingPack.primaryFeed.enabled=1;
			activity.settingPack.primaryFeed.dhcp=0; // NO DHCP
			activity.settingPack.primaryFeed.staticIp=1; // STATIC IP
			activity.settingPack.primaryFeed.ipAddress=Arrays.copyOf(ip.getBytes(), 16);
			activity.settingPack.primaryFeed.subnetMask=Arrays.copyOf(submask.getBytes(), 16);
			activity.settingPack.primaryFeed.gateway=Arrays.copyOf(gateway.getBytes(), 16);
			// With no DNS text, useDns and dns keep whatever values the pack already held.
			if (!dns.equals("")) {
				activity.settingPack.primaryFeed.useDns=1; // WITH DNS
				activity.settingPack.primaryFeed.dns=Arrays.copyOf(dns.getBytes(), 16);
			}
			// END REFRESH DATA
			// GOTO SSID PAGE
			Intent intent=new Intent(activity, ActivitySetupSetSSID.class);
			intent.putExtra("NODE", activity.node);
			intent.putExtra("KIND", activity.kind);
			intent.putExtra("SETTINGPACK", activity.settingPack);
			activity.startActivityForResult(intent, 0);
			// END GOTO SSID PAGE
			break;
		}
	}
	// END METHOD OF View.OnClickListener
}
