/*
 * Routes taps on the relay setting screen's images. The back image goes through the activity's
 * normal back handling, and the home image finishes the screen with result 0xB3.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class LcBoxSettingRelayClickListener implements View.OnClickListener {

	final ActivityUserLCBoxSettingRelay relay;
	
	LcBoxSettingRelayClickListener(ActivityUserLCBoxSettingRelay relay) {
		
		this.relay = relay;
	}

	@Override
	public void onClick(View v) {
		
		// A view with any other id falls through the switch, and nothing happens.
		switch (v.getId()) {
			
			case R.id.imgBack_user_lcbox_setting_relay:
				relay.onBackPressed();
				break;
				
			case R.id.imgHome_user_lcbox_setting_relay: {
				relay.setResult((byte)0xB3);
				relay.finish();
			} break;
		}
		
		return;
	}
}
