/*
 * Opens the server selection screen when the view it is attached to gets a long press.
 */
package com.box.satrizon.iotshome;

import android.content.Intent;
import android.view.View;

class AboutAppLongClickListener implements View.OnLongClickListener {
	final ActivityUserAboutApp activity ;
	
	AboutAppLongClickListener( ActivityUserAboutApp activity ) { this.activity = activity ; }
	
	@Override
	public boolean onLongClick(View v) {
        Intent settingIntent = new Intent( activity, ActivityUserSelectServer.class ) ;
        activity.startActivityForResult( settingIntent, 0 ) ;
		// Returning false reports the long press as not consumed, so the view may still deliver a
		// normal click when the finger lifts.
		return false;
	}
}
