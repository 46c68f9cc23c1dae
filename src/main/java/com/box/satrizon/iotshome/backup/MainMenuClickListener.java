/*
 * Dispatches taps on the main screen's buttons by view id. The page menu button opens its context
 * menu. Other buttons start the about, camera add-menu or midway setup screens, toggle the server
 * login, or run a timed refresh. Setup needs a gateway node from the activity.
 */
package com.box.satrizon.iotshome.backup;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.iotshome.ActivityUserAboutApp;
import com.box.satrizon.iotshome.ActivityUserMidwaySetup;
import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.hicam.ActivityUserHicameraAddMenu;
import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;

class MainMenuClickListener
implements View.OnClickListener
{
	final ActivityUserNoBoxMain_org activity;

	MainMenuClickListener(ActivityUserNoBoxMain_org mainActivity)
	{
		this.activity = mainActivity;
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btnPageMenu_user_main:
			view.showContextMenu();
			break;
		case R.id.imgAbout_user_main:
			Intent aboutIntent = new Intent(activity, ActivityUserAboutApp.class);
			activity.startActivityForResult(aboutIntent, 0);
			break;
		case R.id.imgRefresh_user_main:
			// Refresh shows the loading view for 2000 ms with no timeout listener and posts the
			// icon update at once. RefreshTask rebuilds the lists after the same 2000 ms.
			activity.loadingHelper.setTimeoutListener((TimeoutListener) null);
			activity.loadingHelper.showForDuration(2000L);
			activity.uiHandler.post(activity.iconUpdateTask);
			activity.uiHandler.postDelayed(new RefreshTask(this), 2000L);
			break;
		case R.id.imgExteralList_user_main:
			Intent addMenuIntent = new Intent(activity, ActivityUserHicameraAddMenu.class);
			activity.startActivityForResult(addMenuIntent, 0);
			break;
		case R.id.imgServerLogin_user_main:
		// Both the login icon and the unavailable-server icon toggle the login.
		case R.id.imgServerNoAvailable_user_main:
			activity.toggleServerLogin();
			break;
		case R.id.imgSetup_user_main:
			ChannelSettings gatewayNode = activity.findGatewayNode();
			// Without a gateway node, no screen opens; the dialog_content_localLimit string is
			// shown as a short toast.
			if (gatewayNode != null) {
				Intent setupIntent = new Intent(activity, ActivityUserMidwaySetup.class);
				setupIntent.putExtra("NODE", gatewayNode);
				setupIntent.putExtra("KIND", 1);
				activity.startActivityForResult(setupIntent, 0);
			} else {
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.dialog_content_localLimit), 
						Toast.LENGTH_SHORT).show();
			}

		}
	}
}
