/*
 * Handles the home and back icons of the link-settings screen: home sets result -77 and finishes
 * at once, while back goes through the activity's onBackPressed.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class SetLinkClickListener implements View.OnClickListener {
	/** Field */
	final ActivityUserOverheaddoor2SetLink link;
	
	/** Constructor */
	SetLinkClickListener(ActivityUserOverheaddoor2SetLink activity) {
		link = activity;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imgHome_user_overheaddoor_setlink:
				link.setResult(-77);
				link.finish();
				break;
			case R.id.imgBack_user_overheaddoor_setlink:
				link.onBackPressed();
				break;
			default:
				break;
		}
	}
}
