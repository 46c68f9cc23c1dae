/*
 * Handles taps on three toolbar images of the vertical main activity. About opens the about screen
 * for a result. Refresh asks the client to sync, then shows the widget helper for 1500 ms with no
 * timeout listener set. Server login toggles drag mode. Any other view id does nothing.
 */
package com.box.satrizon.iotshome.backup;

import android.content.Intent;
import android.view.View;

import com.box.satrizon.connection.NetServiceClient;
import com.box.satrizon.iotshome.ActivityUserAboutApp;
import com.box.satrizon.iotshome.R;
import com.box.satrizon.iotshome.widget.TimeoutListener;

// =============================================================
// OnClickListener 接口实现
// =============================================================
class VertClickListener implements View.OnClickListener {
    final ActivityUserNoBoxMain_Vert activity;

    VertClickListener(ActivityUserNoBoxMain_Vert activity) {
		this.activity = activity;
	}
	 
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()) {
		case R.id.imgAbout_user_main:
			intent = new Intent(activity, ActivityUserAboutApp.class);
            activity.startActivityForResult(intent, 0);
            break;
		case R.id.imgRefresh_user_main:
			NetServiceClient.getInstance().requestSync();
			activity.widgetHelper.setTimeoutListener((TimeoutListener)null);
			activity.widgetHelper.showForDuration(1500);
			break;
		case R.id.imgServerLogin_user_main:
			activity.toggleDragMode();
			break;
		}
	}
}
