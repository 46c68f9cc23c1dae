/*
 * Handles the PPPoE setup screen's back and next buttons. Next checks that both credentials are
 * present, stores them in settingPack.primaryHost with the host switched on, and opens the SSID
 * page with NODE, KIND and the pack.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

class SetupLanPppoeClickListener implements View.OnClickListener {
	// FIELDS
	final ActivitySetupSetLANPPPOE activity;
	// END FIELDS

	// CONSTRUCTOR
	SetupLanPppoeClickListener(ActivitySetupSetLANPPPOE activity) {
		this.activity = activity;
	}
	// END CONSTRUCTOR

	// METHOD OF View.OnClickListener
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imgBack_setup_set_lan_pppoe:
			activity.onBackPressed();
			break;
		case R.id.imgNext_setup_set_lan_pppoe:
			// VERIFY INPUTS
			String username=activity.userEdit.getText().toString().trim();
			// The password is not trimmed, so leading or trailing spaces are kept and a password
			// made only of spaces passes the empty check.
			String password=activity.passwordEdit.getText().toString();
			if (username.equals("")||password.equals("")) {
				activity.messageDialog.setPositiveListener(activity.dismissListener);
				activity.messageDialog.showAlert(false, activity.getString(R.string.dialog_title_message), activity.getString(R.string.dialog_content_emptyCommon));
				return;
			}
			// END VERIFY INPUTS
			// REFRESH DATA
			activity.settingPack.primaryHost.enabled=1;
			// Both values become fixed 48-byte arrays, padded with zeros when shorter and cut at
			// byte 48 when longer.
			activity.settingPack.primaryHost.keyA=Arrays.copyOf(username.getBytes(), 48);
			activity.settingPack.primaryHost.keyB=Arrays.copyOf(password.getBytes(), 48);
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
