/*
 * Handles the back and refresh buttons of the access point list; refresh acts only while no wait
 * timer is showing.
 */
package com.box.satrizon.iotshome;

import android.view.View;

class SetupApListClickListener implements View.OnClickListener {
	final ActivitySetupAPList activity;
	
	SetupApListClickListener(ActivitySetupAPList activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgBack_setup_aplist: //返回
			activity.onBackPressed();
			break;
		case R.id.imgRefresh_setup_aplist:
			if(activity.waitTimer.isLoading() == false){
				// The lists are cleared and state set to 0 only when state is below 0 or above 60;
				// otherwise the wait restarts and the current list is kept.
				if(activity.state < 0 || activity.state > 60){
					activity.apList.clear();
					activity.apNames.clear();
					activity.apAdapter.notifyDataSetChanged();
					activity.state = 0;
				}
				activity.waitTimer.showForDuration( 2500L );
			}
			break;
		}
	}
}
