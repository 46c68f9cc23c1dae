package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

/**
 * Click handler for the LAN page: DHCP, static IP, PPPoE and kit LAN. Each choice passes node,
 * kind and the pack on.
 */
class SetupLanClickListener implements View.OnClickListener {
	// FIELDS
	final ActivitySetupSetLAN activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupLanClickListener(ActivitySetupSetLAN activity) {
		this.activity = activity;
	}
	// END CONSTRUCTOR

	// METHOD OF View.OnClickListener
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgBack_setup_set_lan:
			activity.onBackPressed();
			break;
		case R.id.btnDHCP_setup_set_lan:
			// REFRESH DATA FIRST
			if (activity.settingPack!=null) {
				if (activity.settingPack.primaryFeed!=null) {
					// Turning off static IP, DNS and PPPoE stops values from an earlier static or
					// PPPoE choice reaching the SSID page.
					activity.settingPack.primaryFeed.enabled=1;
					activity.settingPack.primaryFeed.dhcp=1;
					activity.settingPack.primaryFeed.staticIp=0; // NO STATIC IP
					activity.settingPack.primaryFeed.useDns=0;
				}
				if (activity.settingPack.primaryHost!=null) activity.settingPack.primaryHost.enabled=0;
			}
			// END REFRESH DATA FIRST
			// CONSTRUCT INTENT
			Intent dhcpIntent=new Intent(activity, ActivitySetupSetSSID.class);
			dhcpIntent.putExtra("NODE", activity.node);
			dhcpIntent.putExtra("KIND", activity.kind);
			dhcpIntent.putExtra("SETTINGPACK", activity.settingPack);
			activity.startActivityForResult(dhcpIntent, 0);
			// END CONSTRUCT INTENT
			break;
		// The pack goes on unchanged; the static IP page fills in the fields itself.
		case R.id.btnStaticIP_setup_set_lan:
			// CONSTRUCT INTENT
			Intent staticIpIntent=new Intent(activity, ActivitySetupSetLANStaticIP.class);
			staticIpIntent.putExtra("NODE", activity.node);
			staticIpIntent.putExtra("KIND", activity.kind);
			staticIpIntent.putExtra("SETTINGPACK", activity.settingPack);
			activity.startActivityForResult(staticIpIntent, 0);
			// END CONSTRUCT INTENT
			break;
		case R.id.btnPPPOE_setup_set_lan:
			// CONSTRUCT INTENT
			Intent pppoeIntent=new Intent(activity, ActivitySetupSetLANPPPOE.class);
			pppoeIntent.putExtra("NODE", activity.node);
			pppoeIntent.putExtra("KIND", activity.kind);
			pppoeIntent.putExtra("SETTINGPACK", activity.settingPack);
			activity.startActivityForResult(pppoeIntent, 0);
			// END CONSTRUCT INTENT
			break;
		case R.id.btnKitLan_setup_set_lan:
			// REFRESH DATA
			if (activity.settingPack!=null && activity.settingPack.primaryStatus!=null) {
				activity.settingPack.lastTarget.subKind=2; // KIT LAN
				activity.settingPack.primaryStatus.status=1; // KIT LAN
			}
			// END REFRESH DATA
			// CONSTRUCT INTENT
			Intent kitLanIntent=new Intent(activity, ActivitySetupSetDevice.class);
			kitLanIntent.putExtra("NODE", activity.node);
			kitLanIntent.putExtra("KIND", activity.kind);
			kitLanIntent.putExtra("SETTINGPACK", activity.settingPack);
			activity.startActivityForResult(kitLanIntent, 0);
			// END CONSTRUCT INTENT
			break;
		}
	}
	// END METHOD OF View.OnClickListener
}
