package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

/**
 * Click handler for the connect-mode page. Each forward choice passes node, kind and the setting
 * pack, and starts the next page with request code 0.
 */
class SetupConnectModeClickListener implements View.OnClickListener {
	// FIELDS
	final ActivitySetupSetConnectMode activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupConnectModeClickListener(ActivitySetupSetConnectMode activity) {
		this.activity = activity;
	}
	// END CONSTRUCTOR

	// METHOD OF View.OnClickListener
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgBack_setup_set_connectmode:
			activity.onBackPressed();
			break;
		// AP MODE
		case R.id.llayoutArea2_setup_set_connectmode:
			// CONSTRUCT INTENT
			Intent apIntent=new Intent(activity, ActivitySetupSetAP.class);
			apIntent.putExtra("NODE", activity.node);
			apIntent.putExtra("KIND", activity.kind);
			apIntent.putExtra("SETTINGPACK", activity.settingPack);
			activity.startActivityForResult(apIntent, 0);
			// END CONSTRUCT INTENT
			break;
		// END AP MODE
		// LAN MODE
		case R.id.llayoutArea3_setup_set_connectmode:
			// CONSTRUCT INTENT
			Intent lanIntent;
			// Without the LAN port reply (session, 0x9F) the LAN page is skipped. IP is forced to
			// plain DHCP and PPPoE is turned off, then the SSID page opens directly.
			if (activity.settingPack.session==null) {
				if (activity.settingPack.primaryFeed!=null) {
					// The pack is changed in place before putExtra, so these values reach the next
					// page and also stay in the activity.
					activity.settingPack.primaryFeed.enabled=1;
					activity.settingPack.primaryFeed.dhcp=1;
					activity.settingPack.primaryFeed.staticIp=0; // NO STATIC IP
					activity.settingPack.primaryFeed.useDns=0;
				}
				if (activity.settingPack.primaryHost!=null) activity.settingPack.primaryHost.enabled=0;
				lanIntent=new Intent(activity, ActivitySetupSetSSID.class);
			} else {
				// When a LAN setting exists, the user picks the LAN type on its own page first.
				lanIntent=new Intent(activity, ActivitySetupSetLAN.class);
			}
			lanIntent.putExtra("NODE", activity.node);
			lanIntent.putExtra("KIND", activity.kind);
			lanIntent.putExtra("SETTINGPACK", activity.settingPack);
			activity.startActivityForResult(lanIntent, 0);
			// END CONSTRUCT INTENT
			break;
		// END LAN MODE
		}
	}
	// END METHOD OF View.OnClickListener
}
