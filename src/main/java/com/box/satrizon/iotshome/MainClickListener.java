/*
 * Dispatches clicks on the main screen's toolbar images by view id. The buttons open the external
 * list, midway setup or the about screen, toggle server login, show the page menu or run a manual
 * refresh.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.box.satrizon.iotshome.widget.TimeoutListener;
import com.box.satrizon.netservice.ChannelSettings;

class MainClickListener implements View.OnClickListener {
	final ActivityUserNoBoxMain activity;
	MainClickListener(ActivityUserNoBoxMain main) {
		activity = main;
	}
	@Override
	public void onClick(View button) {
		Intent intent;
		switch(button.getId()) {
		case R.id.imgExteralList_user_main:
			intent = new Intent(activity, ActivityUserExternalMenu.class);
			activity.startActivityForResult(intent, 0);
			break;
		case R.id.imgSetup_user_main:
			ChannelSettings node = activity.findSkNode();
			// Setup needs a node from findSkNode; without one, a local-limit toast is shown
			// instead.
			if(node!=null) {
				intent = new Intent(activity, ActivityUserMidwaySetup.class);
				intent.putExtra("NODE", node);
				intent.putExtra("KIND", 1);
				activity.startActivityForResult(intent, 0);
			}
			else {
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.dialog_content_localLimit), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.imgServerLogin_user_main:
		// Both the login image and the server-unavailable image toggle server login.
		case R.id.imgServerNoAvailable_user_main:
			activity.toggleServerLogin();
			break;
		case R.id.imgAbout_user_main:
			intent = new Intent(activity, ActivityUserAboutApp.class);
			activity.startActivityForResult(intent, 0);
			break;
		case R.id.imgRefresh_user_main:
			// A manual refresh shows the dialog for 3 s with no timeout listener and runs the
			// reload task at once. Two seconds later, still inside the dialog's time,
			// RefreshListTask rebuilds the lists and grid.
			activity.messageDialog.setTimeoutListener((TimeoutListener)null);
			activity.messageDialog.showForDuration(3000L);
			activity.uiHandler.post(activity.reloadRunnable);
			activity.uiHandler.postDelayed(new RefreshListTask(this), 2000L);
			break;
		case R.id.btnPageMenu_user_main:
			button.showContextMenu();
			break;
		}
	}
}
